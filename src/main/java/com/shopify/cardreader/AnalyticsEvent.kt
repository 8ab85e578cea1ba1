/*
 * Defines the closed set of analytics events a card reader integration can emit, each named at
 * runtime after its own class. Transaction events extend AnalyticsTransactionStatusEvent and hand
 * their reader and token to it, so a consumer can read reader, token and additionalInfo without
 * matching on the concrete subtype. Only Finished passes a third argument; every other subtype
 * leaves additionalInfo null. The remaining events cover connection, reader updates, Bluetooth
 * pairing and errors, and carry no token.
 */
package com.shopify.cardreader

sealed class AnalyticsEvent {
    /**
     * Recomputed on each access from the runtime class's simple name, without any outer-class
     * prefix, so ChipCardReadSuccess yields "ChipCardReadSuccess" and Connected yields
     * "Connected". Renaming a subclass therefore changes the emitted name. When reflection returns
     * no simple name, it falls back to an empty string. Because it is not a constructor property,
     * it plays no part in the data classes' equals or toString.
     */
    val eventName: String
        get() = this::class.simpleName ?: ""

    /**
     * Subclasses store the same values again under their own names (cardReader, uniqueToken).
     * Their generated equals, hashCode and toString use those constructor properties, while
     * reader, token and additionalInfo live only here.
     */
    sealed class AnalyticsTransactionStatusEvent(
        val reader: CardReader,
        val token: String,
        val additionalInfo: String? = null
    ) : AnalyticsEvent() {
        /**
         * The apps list stays on this subclass and is not passed to the base, so a consumer that
         * reads only the base fields never sees it.
         */
        data class ApplicationSelectionStarted(
            val cardReader: CardReader,
            val apps: List<String>,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        /**
         * applicationName, like apps above, is reachable only by matching on this subtype.
         */
        data class ApplicationSelected(
            val cardReader: CardReader,
            val applicationName: String,
            val uniqueToken: String

        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class ChipCardReadSuccess(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class GeneratedAC1(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class GeneratedAC2(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        /**
         * acNumber is not forwarded to the base, so a consumer must cast to this type or
         * CardReaderGeneratedTC to read which cryptogram it was.
         */
        data class CardReaderGeneratedArqc(
            val cardReader: CardReader,
            val acNumber: CryptogramNumber,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardReaderGeneratedTC(
            val cardReader: CardReader,
            val acNumber: CryptogramNumber,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardReaderSwipeSuccess(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class ContactlessCardReadSuccess(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardInserted(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardRemovedEarly(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardSwiped(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardSwipeFailed(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardTapped(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardTapFailed(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class RemoveCardRequested(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardBlocked(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class CardRemovedAfterPayment(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class FallbackUnsupportedChip(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class FallbackUnableToReadChip(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class FallbackTapLimitExceeded(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class WaitingForCard(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        /**
         * The emitted eventName keeps this exact casing, with a lowercase "out".
         */
        data class TimedoutWaitingForCard(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class SwipedCardNeedsInsert(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class ReferToMobileDevice(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class TapAttemptsExceeded(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class MultipleCardsDetected(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class ReceivedARPC(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class Started(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        /**
         * status is kept as a field and also flattened into the base's additionalInfo string when
         * the object is built.
         */
        data class Finished(
            val cardReader: CardReader,
            val uniqueToken: String,
            val status: State.PaymentProcessed.Status
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken, when (status) {
            // Approved is matched by equality, while Declined and Cancelled are type checks
            // because they carry a reason. Declined reports the reason's class name, and Cancelled
            // reports reason.name. For example, a Declined whose reason is of class Foo gives
            // "status = Declined, reason = Foo". The when must stay exhaustive, so a new Status
            // subtype has to be added here for this to compile.
            State.PaymentProcessed.Status.Approved -> "status = ${status::class.simpleName}"
            is State.PaymentProcessed.Status.Declined -> "status = ${status::class.simpleName}, reason = ${status.reason::class.simpleName}"
            is State.PaymentProcessed.Status.Cancelled -> "status = ${status::class.simpleName}, reason = ${status.reason.name}"
        })

        data class SwipeCardHasChip(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class PinEntryRequested(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class PinEntrySuccess(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)

        data class PinEntryFailed(
            val cardReader: CardReader,
            val uniqueToken: String
        ) : AnalyticsTransactionStatusEvent(cardReader, uniqueToken)
    }

    /**
     * Lifecycle events extend AnalyticsEvent directly, so they carry no token or additionalInfo
     * and are not matched by a check for AnalyticsTransactionStatusEvent.
     */
    data class Connected(val cardReader: CardReader) : AnalyticsEvent()
    data class Disconnected(val cardReader: CardReader) : AnalyticsEvent()
    data class Ready(val cardReader: CardReader) : AnalyticsEvent()
    /**
     * failureReason is a free-form string supplied by the caller, and no structure is enforced
     * here.
     */
    data class CardReaderUpdateFailed(val cardReader: CardReader, val failureReason: String) :
        AnalyticsEvent()

    data class CardReaderUpdateStarted(val cardReader: CardReader) : AnalyticsEvent()
    /**
     * progressPercentage is a String, so the caller decides how the number is formatted before the
     * event is built.
     */
    data class CardReaderUpdateProgress(
        val cardReader: CardReader,
        val progressPercentage: String
    ) :
        AnalyticsEvent()

    data class CardReaderUpdateSuccess(val cardReader: CardReader) : AnalyticsEvent()
    data class BluetoothCardReaderForgotten(val cardReader: CardReader) : AnalyticsEvent()
    /**
     * Declared as an object because it has no reader to carry, so every pairing detection is the
     * same instance. Its eventName is still its class name.
     */
    object BluetoothCardReaderPairingDetected : AnalyticsEvent()
    data class BluetoothCardReaderPaired(val cardReader: CardReader) : AnalyticsEvent()
    /**
     * As with CardReaderUpdateFailed, the failure reason arrives as a plain string.
     */
    data class BluetoothCardReaderPairingFailed(
        val cardReader: CardReader,
        val failureReason: String
    ) :
        AnalyticsEvent()

    /**
     * name here is a field supplied by the caller and is separate from eventName, which is always
     * "Error" for this class. message may be null, and driverName is always required.
     */
    data class Error(
        val cardReader: CardReader,
        val name: String,
        val message: String?,
        val driverName: String
    ) : AnalyticsEvent()
}
