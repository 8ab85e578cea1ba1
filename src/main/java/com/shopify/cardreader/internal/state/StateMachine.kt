/*
 * Declares the contract for moving the card reader between states: a flow to observe states and
 * one suspend transition per target state. Each transition takes the state being left as from,
 * plus the data the target needs, and returns a StateTransitionResult typed to that target. The
 * arguments match those of the same-named StateFactory builders. However, several transitions list
 * paymentSession before cardReader where the factory does the reverse, so named arguments keep
 * calls clear.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderConnectionError
import com.shopify.cardreader.CardRejectionReason
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.PinEntrySource
import com.shopify.cardreader.PinRejection
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.PaymentSession

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow

/**
 * Implementations cannot redeclare the default arguments below, because Kotlin overrides always
 * use the defaults declared here.
 */
internal interface StateMachine {
    /**
     * The only non-suspending member, and collectors read states through the returned Flow.
     */
    fun asFlow(): Flow<State>

    /**
     * The connection error defaults to null, so a plain disconnect needs only from and
     * autoConnect.
     */
    suspend fun transitToDisconnected(
        from: State,
        autoConnect: State.AutoConnect,
        cardReaderConnectionError: CardReaderConnectionError? = null,
    ): StateTransitionResult<State.Disconnected>

    /**
     * There are no defaults here, so a scan must always give its timeout and unit.
     */
    suspend fun transitToScanning(
        from: State,
        timeout: Long,
        timeUnit: TimeUnit,
    ): StateTransitionResult<State.Scanning>

    /**
     * The defaults are a timeout of 0 in milliseconds and an empty OTA update batch, so
     * transitToConnecting(from, reader) is a valid call.
     */
    suspend fun transitToConnecting(
        from: State,
        cardReader: CardReader,
        timeout: Long = 0,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
        otaUpdateBatch: OtaUpdateBatch = OtaUpdateBatch(emptyList()),
    ): StateTransitionResult<State.Connecting>

    /**
     * Unlike transitToDisconnected, this also needs the reader being dropped, and its error again
     * defaults to null.
     */
    suspend fun transitToDisconnecting(
        from: State,
        cardReader: CardReader,
        autoConnect: State.AutoConnect,
        cardReaderConnectionError: CardReaderConnectionError? = null,
    ): StateTransitionResult<State.Disconnecting>

    suspend fun transitToReady(
        from: State,
        cardReader: CardReader,
    ): StateTransitionResult<State.Ready>

    /**
     * Takes the OTA batch with no default, unlike transitToConnecting.
     */
    suspend fun transitToConnected(
        from: State,
        cardReader: CardReader,
        otaUpdateBatch: OtaUpdateBatch,
    ): StateTransitionResult<State.Connected>

    /**
     * previousCardRejection has a default but comes before enabledEntryModes, so a caller that
     * relies on the default must pass enabledEntryModes by name.
     */
    suspend fun transitToAwaitCard(
        from: State,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        previousCardRejection: CardRejectionReason? = null,
        enabledEntryModes: Set<EntryMode>,
    ): StateTransitionResult<State.AwaitCard>

    /**
     * Takes the same data as transitToAwaitCard except an earlier rejection.
     */
    suspend fun transitToCheckCard(
        from: State,
        paymentSession: PaymentSession,
        cardReader: CardReader,
        enabledEntryModes: Set<EntryMode>,
    ): StateTransitionResult<State.CheckCard>

    suspend fun transitToAwaitApplicationSelection(
        from: State,
        apps: List<String>,
        paymentSession: PaymentSession,
        cardReader: CardReader,
    ): StateTransitionResult<State.AwaitApplicationSelection>

    /**
     * previousPinRejection defaults to null and, as the last parameter, can simply be left out.
     */
    suspend fun transitToAwaitPin(
        from: State,
        paymentSession: PaymentSession,
        cardReader: CardReader,
        source: PinEntrySource,
        previousPinRejection: PinRejection? = null,
    ): StateTransitionResult<State.AwaitPin>

    suspend fun transitToSale(
        from: State,
        cardData: CardData,
        paymentSession: PaymentSession,
        cardReader: CardReader,
    ): StateTransitionResult<State.Sale>

    suspend fun transitToExternalProcessing(
        from: State,
        paymentSession: PaymentSession,
        cardReader: CardReader,
    ): StateTransitionResult<State.ExternalProcessing>

    /**
     * Authorization takes the raw authorization String, while awaiting authorization and capture
     * take the EMV card data.
     */
    suspend fun transitToAuthorization(
        from: State,
        authorizationData: String,
        paymentSession: PaymentSession,
        cardReader: CardReader,
    ): StateTransitionResult<State.EmvAuthorization>

    suspend fun transitToAwaitAuthorization(
        from: State,
        emvData: CardData.EmvData,
        paymentSession: PaymentSession,
        cardReader: CardReader,
    ): StateTransitionResult<State.EmvAwaitAuthorization>

    suspend fun transitToCapture(
        from: State,
        emvData: CardData.EmvData,
        paymentSession: PaymentSession,
        cardReader: CardReader,
    ): StateTransitionResult<State.EmvCapture>

    /**
     * Cancelled, approved and declined all return the same PaymentProcessed type, and only the
     * cancel and decline transitions take a reason.
     */
    suspend fun transitToPaymentCancelled(
        from: State,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        reason: PaymentCancellationReason,
    ): StateTransitionResult<State.PaymentProcessed>

    suspend fun transitToPaymentApproved(
        from: State,
        cardReader: CardReader,
        paymentSession: PaymentSession,
    ): StateTransitionResult<State.PaymentProcessed>

    suspend fun transitToPaymentDeclined(
        from: State,
        cardReader: CardReader,
        paymentSession: PaymentSession,
        declineReason: State.PaymentProcessed.Status.Declined.Reason,
    ): StateTransitionResult<State.PaymentProcessed>

    /**
     * The only transition that takes a callback, nextTransition, which is a suspend function from
     * State to a transition result, and cardRejection is nullable but has no default.
     */
    suspend fun transitToAwaitCardRemoval(
        from: State,
        cardRejection: CardRejectionReason?,
        cardReader: CardReader,
        nextTransition: suspend (State) -> StateTransitionResult<State>,
    ): StateTransitionResult<State.AwaitCardRemoval>

    suspend fun transitToOtaUpdate(
        from: State,
        cardReader: CardReader,
        otaUpdateBatch: OtaUpdateBatch,
    ): StateTransitionResult<State.OtaUpdate>
}
