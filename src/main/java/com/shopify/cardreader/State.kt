package com.shopify.cardreader

import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.state.OtaUpdateBatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

/**
 * The various states that a [CardReader] will go through during its lifecycle.
 */
public sealed class State {

    /**
     * An extension on CoroutineScope, so an implementation can launch its work in whatever scope
     * it is entered with. Being internal, only this module can enter a state.
     */
    internal abstract fun CoroutineScope.onEnter()

    /**
     * Suspends, so leaving a state can wait for its own teardown to finish. Internal, like
     * onEnter, so callers outside this module cannot trigger it.
     */
    internal abstract suspend fun onLeave()

    /**
     * Not connected to a reader, waiting to connect.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class Disconnected : State() {
        // Nullable, so a Disconnected state is not required to carry a connection error.
        public abstract val cardReaderConnectionError: CardReaderConnectionError?

        internal abstract val autoConnect: AutoConnect

        /**
         * Begin a scan for card readers.
         */
        public abstract suspend fun startScan(timeout: Long, timeUnit: TimeUnit): StateTransitionResult<Scanning>

        /**
         * Connect to a [CardReader] that has been paired previously.
         */
        public abstract suspend fun connect(cardReader: CardReader): StateTransitionResult<Connecting>

        // Internal overload that also takes an OtaUpdateBatch, the same type Connecting and
        // Connected expose. The public connect has no way to pass a batch.
        internal abstract suspend fun connect(
            cardReader: CardReader,
            otaUpdateBatch: OtaUpdateBatch
        ): StateTransitionResult<Connecting>
    }

    /**
     * Scanning for card readers.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class Scanning : State() {

        /**
         * Read together with timeUnit: timeout counts units of timeUnit. For example, 30 with
         * TimeUnit.SECONDS means thirty seconds.
         */
        internal abstract val timeout: Long
        internal abstract val timeUnit: TimeUnit

        /**
         * Replay of the last scan result.
         */
        public abstract fun subscribe(): Flow<ScanResult>

        /**
         * Stop scanning for card readers.
         */
        public abstract suspend fun stop(): StateTransitionResult<Disconnected>

        /**
         * Connect to a [CardReader] that has been found with the scan.
         */
        public abstract suspend fun connect(cardReader: CardReader): StateTransitionResult<Connecting>

        /**
         * Retry the scan after an error has occurred.
         */
        public abstract suspend fun retry(): StateTransitionResult<Scanning>

        /**
         * Sealed, so a when over it can be exhaustive. Timeout carries a reader list just as
         * CardReadersFound does, so a timed-out scan can still yield readers.
         * LocationPermissionNotGrantedError carries none.
         */
        public sealed class ScanResult {

            /**
             * Card readers found
             */
            public data class CardReadersFound(val cardReaders: List<CardReader>) : ScanResult()

            /**
             * The scan has timed out.
             */
            public data class Timeout(val cardReaders: List<CardReader>) : ScanResult()

            /**
             * Location permission has not been granted for this app.
             */
            public object LocationPermissionNotGrantedError : ScanResult()
        }
    }

    /**
     * Connecting to a [CardReader].
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class Connecting : State(), CancelableState<Disconnecting> {

        /**
         * Cancelling leads to Disconnecting, not straight back to Disconnected, as the
         * CancelableState<Disconnecting> type fixes.
         */
        public abstract val cardReader: CardReader

        /**
         * Nullable here and in Connected, but non-null in OtaUpdate. A batch is optional on
         * connect and required once an update is under way.
         */
        internal abstract val otaUpdateBatch: OtaUpdateBatch?
        internal abstract val timeout: Long
        internal abstract val timeUnit: TimeUnit

        /**
         * Cancel the pending connection attempt.
         */
        public abstract override suspend fun cancel(): StateTransitionResult<Disconnecting>
    }

    /**
     * Connected to a [CardReader], and the [CardReader] and its corresponding reader-library are initializing.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class Connected : State() {

        public abstract val cardReader: CardReader

        internal abstract val otaUpdateBatch: OtaUpdateBatch?
    }

    /**
     * Normal card interaction mode. Regular operating state for the [CardReader].
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class Ready : State() {

        public abstract val cardReader: CardReader

        /**
         * Begin a payment.
         */
        public abstract suspend fun startPayment(
            payment: Payment,
            enabledEntryModes: Set<EntryMode>
        ): StateTransitionResult<State>

        /**
         * Start an OTA update. [versions] are colon-separated strings indicating the list of desired firmware versions,
         * in the format `"<firmware service name>:<firmware version>"`.
         */
        public abstract suspend fun startOtaUpdates(versions: Array<String>): StateTransitionResult<OtaUpdate>

        /**
         * Disconnect from the current [CardReader].
         */
        public abstract suspend fun disconnect(): StateTransitionResult<Disconnecting>
    }

    /**
     * Disconnecting from a [CardReader].
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class Disconnecting : State() {

        public abstract val cardReader: CardReader

        /**
         * Disconnected also declares autoConnect, so both disconnect-side states expose the same
         * AutoConnect setting.
         */
        internal abstract val autoConnect: AutoConnect

        /**
         * The reason for the last connection error.
         */
        public abstract val previousCardReaderConnectionError: CardReaderConnectionError?
    }

    /**
     * Updating the [CardReader] firmware. There can be multiple OTAs round to download and install all the necessary updates.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class OtaUpdate : State() {

        internal abstract val cardReader: CardReader
        /**
         * Non-null, unlike the nullable batch in Connecting and Connected.
         */
        internal abstract val otaUpdateBatch: OtaUpdateBatch

        /**
         * Replay of the last [com.shopify.cardreader.OtaUpdate.UpdateState].
         */
        public abstract fun subscribe(): Flow<com.shopify.cardreader.OtaUpdate.UpdateState>
    }

    /**
     * A payment has started and the reader library is waiting for a card to be inserted/swiped/tapped.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class AwaitCard : State(), CancelableState<PaymentProcessed> {

        public abstract val enabledEntryModes: Set<EntryMode>

        /**
         * Why the previous card was rejected, or null when no card has been rejected.
         */
        public abstract val previousCardRejectionReason: CardRejectionReason?

        /**
         * Cancel the payment.
         */
        public abstract override suspend fun cancel(): StateTransitionResult<PaymentProcessed>
    }

    /**
     * Card data has been provided to the reader library until the [CardReader] is ready to accept a new payment.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class CheckCard : State(), CancelableState<AwaitCardRemoval> {

        /**
         * Cancel the payment and wait for the card to be removed.
         */
        public abstract override suspend fun cancel(): StateTransitionResult<AwaitCardRemoval>
    }

    /**
     * Waiting for card removal.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class AwaitCardRemoval : State() {

        /**
         * The reason for rejecting the card, if any.
         */
        public abstract val cardRejection: CardRejectionReason?

        /**
         * Wait for the card to be removed, complete the current payment.
         */
        public abstract suspend fun await(): StateTransitionResult<State>
    }

    /**
     * The payment has completed.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class PaymentProcessed : State() {

        public abstract val cardReader: CardReader
        public abstract val status: Status

        /**
         * Complete the current payment and returns to the [State.Ready] state.
         */
        public abstract suspend fun complete(): StateTransitionResult<Ready>

        /**
         * The status of a completed payment: [Approved],[Declined] or [Cancelled].
         */
        public sealed class Status {

            /**
             * The payment was approved.
             */
            public object Approved : Status()

            /**
             * The payment has been declined. [reason] gives additional detail.
             */
            public class Declined(
                public val reason: Reason
            ) : Status() {

                /**
                 * Sealed, so a when over it can be exhaustive. Only DeclinedByCard carries data:
                 * EMV data that can void an already authorized transaction.
                 */
                public sealed class Reason {
                    /**
                     * There was a failure to present the card, try again.
                     */
                    public object CardPresentationFailed : Reason()

                    /**
                     * Pin entry failed.
                     */
                    public object PinEntryFailed : Reason()

                    /**
                     * The payment processing failed, try again.
                     */
                    public object OnlineProcessingFailed : Reason()

                    /**
                     * The card issuer has declined the transaction.
                     *
                     * @param voidEmvData EMV data that can be used to void the transaction after it's already been authorized.
                     */
                    public class DeclinedByCard(
                        public val voidEmvData: CardData.EmvData
                    ) : Reason()
                }
            }

            /**
             * The payment has been cancelled.
             *
             * [reason] gives additional detail.
             */
            public data class Cancelled(
                val reason: PaymentCancellationReason
            ) : Status()
        }
    }

    /**
     * Unlike the other states, source and previousPinRejection are constructor values, so they are
     * fixed when the state is created. previousPinRejection is nullable.
     */
    public abstract class AwaitPin(
        public val source: PinEntrySource,
        public val previousPinRejection: PinRejection?
    ) : State(), CancelableState<PaymentProcessed> {

        /**
         * Returns a ReceiveChannel, so the caller receives a stream of strings for the given
         * layout rather than a single result.
         */
        public abstract suspend fun providePinPadLayout(pinPadLayout: PinPadLayout): ReceiveChannel<String>
        public abstract override suspend fun cancel(): StateTransitionResult<PaymentProcessed>
    }

    /**
     * Cancel is typed to the general State, so the caller must check the resulting state's type.
     */
    public abstract class ExternalProcessing : State(), CancelableState<State> {

        public abstract val cardReader: CardReader

        /**
         * Cancel external processing.
         */
        public abstract override suspend fun cancel(): StateTransitionResult<State>
    }

    /**
     * The card has been successfully presented to the reader.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class Sale : State(), CancelableState<State> {

        /**
         * approve and decline both lead to PaymentProcessed, but cancel is typed to the general
         * State.
         */
        public abstract val cardReader: CardReader
        public abstract val cardData: CardData

        /**
         * Approve an authenticated payment.
         */
        public abstract suspend fun approve(): StateTransitionResult<PaymentProcessed>

        /**
         * Decline an authorized payment.
         */
        public abstract suspend fun decline(): StateTransitionResult<PaymentProcessed>

        /**
         * Cancel payment processing while the payment is being authenticated by the card issuer.
         */
        public abstract override suspend fun cancel(): StateTransitionResult<State>
    }

    /**
     * The card issuer has authorized the payment.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class EmvCapture : State(), CancelableState<PaymentProcessed> {

        public abstract val cardReader: CardReader
        public abstract val emvData: CardData.EmvData

        /**
         * Approve an authenticated payment.
         */
        public abstract suspend fun approve(): StateTransitionResult<PaymentProcessed>

        /**
         * Decline an authorized payment.
         */
        public abstract suspend fun decline(): StateTransitionResult<PaymentProcessed>

        /**
         * Cancel payment processing while the payment is ongoing.
         */
        public abstract override suspend fun cancel(): StateTransitionResult<PaymentProcessed>
    }

    /**
     * The card has been successfully presented to the reader.
     *
     * @see [CardReader] for more informarion.
     */
    public abstract class EmvAwaitAuthorization : State(), CancelableState<PaymentProcessed> {

        /**
         * authorize returns the general State, while cancel and decline always yield
         * PaymentProcessed.
         */
        public abstract val cardReader: CardReader
        public abstract val emvData: CardData.EmvData

        /**
         * Cancel payment processing while payment is being authenticated by the card issuer.
         */
        public abstract override suspend fun cancel(): StateTransitionResult<PaymentProcessed>

        /**
         * Authorize the transaction as Approved or Denied.
         */
        public abstract suspend fun authorize(data: String): StateTransitionResult<State>

        /**
         * Decline the authorization response.
         */
        public abstract suspend fun decline(): StateTransitionResult<PaymentProcessed>
    }

    /**
     * Waiting for the merchant's application server to authorize the transaction.
     */
    public abstract class EmvAuthorization : State() {

        public abstract val cardReader: CardReader
        /**
         * Internal, so outside callers can read cardReader but not the authorization data.
         */
        internal abstract val authorizationData: String
    }

    /**
     * Waiting for application selection.
     */
    public abstract class AwaitApplicationSelection : State(), CancelableState<PaymentProcessed> {

        /**
         * List of Application names found on the card after pre-processing.
         */
        public abstract val apps: List<String>

        /**
         * Select and application to continue with payment.
         */
        public abstract suspend fun selectApplication(name: String)

        /**
         * Cancel the transaction while the card application is being selected by the user.
         */
        public abstract override suspend fun cancel(): StateTransitionResult<PaymentProcessed>
    }

    /**
     * Sealed, so a when over it can be exhaustive. Inside this class the name CardReader resolves
     * to the nested variant, which is why the reader type is written fully qualified below.
     */
    public sealed class AutoConnect {

        public object Disabled : AutoConnect()

        public object NextAvailable : AutoConnect()

        public data class CardReader(
            val cardReader: com.shopify.cardreader.CardReader
        ) : AutoConnect()

        /**
         * Pairs the reader with its non-null OtaUpdateBatch, the same pairing OtaUpdate exposes.
         */
        internal data class UpdateInProgress(
            val cardReader: com.shopify.cardreader.CardReader,
            val otaUpdateBatch: OtaUpdateBatch
        ) : AutoConnect()
    }
}
