/*
 * Builds the concrete implementation behind each State variant, one method per state. The factory
 * holds the card reader scanner, provider and detector once and hands them only to the states that
 * use them. Every other argument, including the StateMachine, comes from the caller on each call.
 * Several builders narrow the generic PaymentSession with an unchecked cast to the EMV or external
 * kind, so the caller must pass a session of that kind or the call throws ClassCastException. The
 * three payment outcome builders all create the same processed-state class and differ only in the
 * status they set.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderConnectionError
import com.shopify.cardreader.CardReaderDetector
import com.shopify.cardreader.CardRejectionReason
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.PinEntrySource
import com.shopify.cardreader.PinRejection
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.CardReaderProvider
import com.shopify.cardreader.internal.CardReaderScanner
import com.shopify.cardreader.internal.EmvPaymentSession
import com.shopify.cardreader.internal.ExternalPaymentSession
import com.shopify.cardreader.internal.PaymentSession

import java.util.concurrent.TimeUnit

/**
 * Holds the hardware-facing collaborators; every state built here that needs one receives these
 * same instances rather than its own.
 */
internal class StateFactory(
    private val cardReaderScanner: CardReaderScanner,
    private val cardReaderProvider: CardReaderProvider,
    private val cardReaderDetector: CardReaderDetector,
) {
    /**
     * The connection error defaults to null, and the reader provider comes from the factory, not
     * from the caller.
     */
    fun disconnected(
        stateMachine: StateMachine,
        autoConnect: State.AutoConnect,
        cardReaderConnectionError: CardReaderConnectionError? = null,
    ): State.Disconnected = DisconnectedStateImpl(
        autoConnect = autoConnect,
        cardReaderConnectionError = cardReaderConnectionError,
        cardReaderProvider = cardReaderProvider,
        stateMachine = stateMachine,
    )

    /**
     * Gets the factory's scanner, and the timeout and its unit pass through unchanged, so 30 with
     * TimeUnit.SECONDS reaches the state as exactly that pair.
     */
    fun scanning(
        stateMachine: StateMachine,
        timeout: Long,
        timeUnit: TimeUnit,
    ): State.Scanning = ScanningStateImpl(
        cardReaderScanner = cardReaderScanner,
        stateMachine = stateMachine,
        timeout = timeout,
        timeUnit = timeUnit,
    )

    /**
     * The only builder that passes both the provider and the detector, together with the target
     * reader, timeout, unit and OTA update batch.
     */
    fun connecting(
        stateMachine: StateMachine,
        cardReader: CardReader,
        timeout: Long,
        timeUnit: TimeUnit,
        otaUpdateBatch: OtaUpdateBatch,
    ): State.Connecting = ConnectingStateImpl(
        cardReader = cardReader,
        cardReaderProvider = cardReaderProvider,
        cardReaderDetector = cardReaderDetector,
        stateMachine = stateMachine,
        timeout = timeout,
        timeUnit = timeUnit,
        otaUpdateBatch = otaUpdateBatch,
    )

    /**
     * The caller's connection error is stored under the name previousCardReaderConnectionError,
     * and no factory collaborator is passed.
     */
    fun disconnecting(
        stateMachine: StateMachine,
        cardReader: CardReader,
        autoConnect: State.AutoConnect,
        cardReaderConnectionError: CardReaderConnectionError?,
    ): State.Disconnecting = DisconnectingStateImpl(
        cardReader = cardReader,
        autoConnect = autoConnect,
        previousCardReaderConnectionError = cardReaderConnectionError,
        stateMachine = stateMachine,
    )

    /**
     * Hands the factory's detector to the ready state along with the reader.
     */
    fun ready(stateMachine: StateMachine, cardReader: CardReader): State.Ready = ReadyStateImpl(
        cardReader = cardReader,
        cardReaderDetector = cardReaderDetector,
        stateMachine = stateMachine,
    )

    /**
     * Builds the connected state from the reader and OTA batch alone, with no scanner, provider or
     * detector.
     */
    fun connected(stateMachine: StateMachine, cardReader: CardReader, otaUpdateBatch: OtaUpdateBatch): State.Connected =
        ConnectedStateImpl(
            cardReader = cardReader,
            otaUpdateBatch = otaUpdateBatch,
            stateMachine = stateMachine,
        )

    /**
     * previousCardRejection may be null, and the session is passed in its generic form with no
     * cast, together with the set of allowed entry modes.
     */
    fun awaitCard(
        stateMachine: StateMachine,
        cardReader: CardReader,
        previousCardRejection: CardRejectionReason?,
        paymentSession: PaymentSession,
        enabledEntryModes: Set<EntryMode>,
    ): State.AwaitCard = AwaitCardStateImpl(
        previousCardRejectionReason = previousCardRejection,
        enabledEntryModes = enabledEntryModes,
        cardReader = cardReader,
        paymentSession = paymentSession,
        stateMachine = stateMachine,
    )

    /**
     * Takes the same data as awaitCard except a previous rejection, and the session again stays
     * uncast.
     */
    fun checkCard(
        stateMachine: StateMachine,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        enabledEntryModes: Set<EntryMode>,
    ): State.CheckCard = CheckCardStateImpl(
        cardReader = cardReader,
        paymentSession = paymentSession,
        stateMachine = stateMachine,
        enabledEntryModes = enabledEntryModes,
    )

    /**
     * Casts the session to EmvPaymentSession, so any other session kind makes this throw
     * ClassCastException, while the application list is passed on as given.
     */
    fun awaitApplicationSelection(
        stateMachine: StateMachine,
        cardReader: CardReader,
        apps: List<String>,
        paymentSession: PaymentSession,
    ): State.AwaitApplicationSelection = AwaitApplicationSelectionStateImpl(
        cardReader = cardReader,
        apps = apps,
        paymentSession = paymentSession as EmvPaymentSession,
        stateMachine = stateMachine,
    )

    /**
     * Also needs an EMV session because of the cast, and the PIN entry source and a possibly null
     * earlier PIN rejection go to the state unchanged.
     */
    fun awaitPin(
        stateMachine: StateMachine,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        pinEntrySource: PinEntrySource,
        previousPinRejection: PinRejection?,
    ): State.AwaitPin = AwaitPinStateImpl(
        cardReader = cardReader,
        paymentSession = paymentSession as EmvPaymentSession,
        pinEntrySource = pinEntrySource,
        previousPinRejection = previousPinRejection,
        stateMachine = stateMachine,
    )

    /**
     * Accepts any session kind with no cast, plus the card data read so far.
     */
    fun sale(
        stateMachine: StateMachine,
        cardReader: CardReader,
        cardData: CardData,
        paymentSession: PaymentSession,
    ): State.Sale = SaleStateImpl(
        cardReader = cardReader,
        cardData = cardData,
        paymentSession = paymentSession,
        stateMachine = stateMachine,
    )

    /**
     * Casts to ExternalPaymentSession, so a session not of that type throws ClassCastException
     * here.
     */
    fun externalProcessing(
        stateMachine: StateMachine,
        cardReader: CardReader,
        paymentSession: PaymentSession,
    ): State.ExternalProcessing = ExternalProcessingStateImpl(
        cardReader = cardReader,
        paymentSession = paymentSession as ExternalPaymentSession,
        stateMachine = stateMachine,
    )

    /**
     * Needs an EMV session and the EMV card data that the awaiting state keeps.
     */
    fun awaitAuthorization(
        stateMachine: StateMachine,
        cardReader: CardReader,
        emvData: CardData.EmvData,
        paymentSession: PaymentSession,
    ): State.EmvAwaitAuthorization = EmvAwaitAuthorizationStateImpl(
        emvData = emvData,
        paymentSession = paymentSession as EmvPaymentSession,
        cardReader = cardReader,
        stateMachine = stateMachine,
    )

    /**
     * Needs an EMV session, and the authorization data arrives as a String that is stored as is.
     */
    fun authorization(
        stateMachine: StateMachine,
        cardReader: CardReader,
        authorizationData: String,
        paymentSession: PaymentSession,
    ): State.EmvAuthorization = EmvAuthorizationStateImpl(
        authorizationData = authorizationData,
        paymentSession = paymentSession as EmvPaymentSession,
        cardReader = cardReader,
        stateMachine = stateMachine,
    )

    /**
     * Needs an EMV session and the EMV card data, with the same arguments as awaitAuthorization.
     */
    fun capture(
        stateMachine: StateMachine,
        cardReader: CardReader,
        emvData: CardData.EmvData,
        paymentSession: PaymentSession,
    ): State.EmvCapture = EmvCaptureStateImpl(
        emvData = emvData,
        paymentSession = paymentSession as EmvPaymentSession,
        cardReader = cardReader,
        stateMachine = stateMachine,
    )

    /**
     * Wraps the cancellation reason in Status.Cancelled, and any session kind is accepted.
     */
    fun paymentCancelled(
        stateMachine: StateMachine,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        reason: PaymentCancellationReason,
    ): State.PaymentProcessed = PaymentProcessedStateImpl(
        cardReader = cardReader,
        status = State.PaymentProcessed.Status.Cancelled(reason),
        paymentSession = paymentSession,
        stateMachine = stateMachine,
    )

    /**
     * Uses the Approved status object, which carries no data, unlike the cancelled and declined
     * statuses.
     */
    fun paymentApproved(
        stateMachine: StateMachine,
        cardReader: CardReader,
        paymentSession: PaymentSession,
    ): State.PaymentProcessed = PaymentProcessedStateImpl(
        cardReader = cardReader,
        status = State.PaymentProcessed.Status.Approved,
        paymentSession = paymentSession,
        stateMachine = stateMachine,
    )

    /**
     * Wraps the decline reason in Status.Declined, and any session kind is accepted.
     */
    fun paymentDeclined(
        stateMachine: StateMachine,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        declineReason: State.PaymentProcessed.Status.Declined.Reason,
    ): State.PaymentProcessed = PaymentProcessedStateImpl(
        cardReader = cardReader,
        status = State.PaymentProcessed.Status.Declined(declineReason),
        paymentSession = paymentSession,
        stateMachine = stateMachine,
    )

    /**
     * The only builder with no StateMachine argument, because the state gets a nextTransition
     * suspend callback that takes a State and returns a transition result, plus an optional card
     * rejection.
     */
    fun awaitCardRemoval(
        cardRejection: CardRejectionReason?,
        cardReader: CardReader,
        nextTransition: suspend (State) -> StateTransitionResult<State>,
    ): State.AwaitCardRemoval = AwaitCardRemovalStateImpl(
        cardRejection = cardRejection,
        cardReader = cardReader,
        nextTransition = nextTransition,
    )

    /**
     * Passes the reader and OTA update batch to the update state, and no factory collaborator is
     * involved.
     */
    fun otaUpdate(
        stateMachine: StateMachine,
        cardReader: CardReader,
        otaUpdateBatch: OtaUpdateBatch,
    ): State.OtaUpdate = OtaUpdateStateImpl(
        cardReader = cardReader,
        otaUpdateBatch = otaUpdateBatch,
        stateMachine = stateMachine,
    )
}
