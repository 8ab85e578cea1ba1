/*
 * Runs one payment on a BBPOS reader. Commands from the payment states go straight to the
 * MutexedBbposWrapper. The reader's answers come back through a wrapper subscription opened when
 * the session is built: each is wrapped in a PaymentContext, passed through PaymentEventFlow
 * together with this session, and buffered in a channel in the session's own scope. The events
 * flow drains that channel. close stops the analytics monitor and cancels the scope, which ends
 * the channel and any PIN mask producer, so the session is done after it.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.Payment
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.PinEntrySource
import com.shopify.cardreader.PinPadLayout
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.EmvPaymentSession
import com.shopify.cardreader.internal.PaymentEvent
import com.shopify.cardreader.internal.log
import com.shopify.pos.bbposwrapper.BbposCardData
import com.shopify.pos.bbposwrapper.BbposEntryMode
import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import com.bbpos.bbdevice.BBDeviceController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.produceIn

/**
 * The payment session of a BBPOS reader: drives the reader through [MutexedBbposWrapper] and turns
 * its [BbposEvent]s into [PaymentEvent]s.
 */
internal class BbposPaymentSession(
    private val wrapper: MutexedBbposWrapper,
    cardReader: CardReader,
    private val payment: Payment,
) : EmvPaymentSession {

    /**
     * The reader event being turned into a payment event.
     */
    class PaymentContext(val event: BbposEvent)

    /**
     * The payment's token is reused, and the analytics mapper below is given it, so the reader
     * analytics and this payment share one id.
     */
    override val uniqueToken = payment.uniqueToken

    /**
     * Unconfined: the producers run on whichever thread resumes them, with no dispatch hop. Only
     * close cancels this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    /**
     * Started here and stopped only in close, so its lifetime matches the session's.
     */
    private val analyticsEventMonitor = BbposAnalyticsEventMonitor(
        wrapper,
        BbposAnalyticsEventMapper.PaymentSessionEventMapper(cardReader, uniqueToken)
    ).apply { start() }

    /**
     * Collection starts when the session is built, so no reader event is missed; each event goes
     * to one collector.
     */
    private val eventsChannel = PaymentEventFlow(
        wrapper.subscribe().consumeAsFlow().map { PaymentContext(it) },
        this
    ).produceIn(scope)

    /**
     * A cold flow over one shared channel. Each collector takes events out of the channel, so two
     * collectors running at once split the events between them. A collector that stops leaves
     * later events for the next one. Each event is logged by its class name before it is emitted.
     */
    override val events: Flow<PaymentEvent> = flow {
        for (event in eventsChannel) {
            log("Bbpos payment session: ${event::class.simpleName}")
            emit(event)
        }
    }

    /**
     * Entry modes are mapped by constant name, so each EntryMode needs a BbposEntryMode of the
     * same name, or valueOf throws IllegalArgumentException. The quick chip flag comes from the
     * payment, as in the RequestAuth branch of toPaymentEvent.
     */
    override suspend fun startWaitingForCard(enabledEntryModes: Set<EntryMode>) {
        wrapper.startTransaction(
            payment.amount,
            payment.currency,
            enabledEntryModes.map { BbposEntryMode.valueOf(it.name) }.toSet(),
            payment.enableQuickChip
        )
    }

    override suspend fun stopWaitingForCard() {
        wrapper.cancelCheckCard()
    }

    override suspend fun selectApplication(appIndex: Int) {
        wrapper.selectApplication(appIndex)
    }

    override suspend fun stopWaitingForAppSelection() {
        wrapper.cancelSelectApplication()
    }

    override suspend fun stopWaitingForPin() {
        wrapper.cancelPinEntry()
    }

    /**
     * Returns the mask strings for the on-screen PIN pad. pinPadMasks reads its own wrapper
     * subscription, inside a producer in the session scope, so the channel closes when close
     * cancels that scope.
     */
    override suspend fun providePinPadLayout(pinPadLayout: PinPadLayout): ReceiveChannel<String> {
        // Subscribed before the buttons are sent, so no asterisk is missed.
        val masks = scope.produce {
            pinPadMasks(wrapper.subscribe().consumeAsFlow(), this, pinPadLayout)
        }
        wrapper.setPinPadButtons(pinPadLayout.buttons())
        return masks
    }

    /**
     * The data is passed on unchanged. The card's answer, a capture request or a decline, comes
     * back on events.
     */
    override suspend fun sendAuthorizationResult(authData: String) {
        wrapper.authorizeEmvTransaction(authData)
    }

    /**
     * Cancelling the scope ends the events channel and any PIN mask channel, so their consumers
     * stop.
     */
    override fun close() {
        analyticsEventMonitor.stop()
        scope.cancel()
    }

    /**
     * Maps one reader event to the payment event the states act on. Reader events not listed give
     * null through the else branch. For example, a RequestAuth with quick chip on becomes a
     * RequestSale, so the states see a sale request and not an auth request.
     */
    fun toPaymentEvent(context: PaymentContext): PaymentEvent? = when (val event = context.event) {
        BbposEvent.WaitingForCard -> PaymentEvent.Card.WaitingForCard
        BbposEvent.CardInserted -> PaymentEvent.Card.CardInserted
        BbposEvent.NotIccCard -> PaymentEvent.Card.ChiplessCardInserted
        // The chip cannot be used: swipe or another card.
        BbposEvent.NoIccEmvApps,
        BbposEvent.InsertSwipeOrTryAnotherCard -> PaymentEvent.Payment.NoEmvApps
        // TryAgain and InsertCard both report a failed tap; the second also asks for the chip.
        BbposEvent.TryAgain -> PaymentEvent.Card.TapFailed
        BbposEvent.InsertCard -> PaymentEvent.Card.TapFailedCardInsertRequired
        BbposEvent.MultipleCardsDetected -> PaymentEvent.Card.MultipleCardsDetected
        BbposEvent.ReferToYourPaymentDevice -> PaymentEvent.Card.ReferToYourPaymentDevice
        BbposEvent.SwipeFailed -> PaymentEvent.Card.SwipeFailed
        BbposEvent.SwipeAttemptsExceeded -> PaymentEvent.Card.ReadAttemptsExceeded
        is BbposEvent.CardSwiped -> PaymentEvent.Card.CardSwiped(event.swipeData.toCardData())
        is BbposEvent.SelectApplication -> PaymentEvent.Card.RequestApplicationSelection(event.apps)
        is BbposEvent.RequestPinEntry -> PaymentEvent.Card.RequestPinEntry(event.pinEntrySource.toPinEntrySource())
        is BbposEvent.PinEntryResult -> when (event.pinEntryResult) {
            // ENTERED and BYPASS both count as success, so a bypassed PIN lets the payment go on
            // like an entered one.
            BBDeviceController.PinEntryResult.ENTERED,
            BBDeviceController.PinEntryResult.BYPASS -> PaymentEvent.Card.PinEntryResult.Successful
            BBDeviceController.PinEntryResult.CANCEL -> PaymentEvent.Card.PinEntryResult.Cancelled
            BBDeviceController.PinEntryResult.TIMEOUT -> PaymentEvent.Card.PinEntryResult.Timeout
            // A PIN of the wrong length is reported as Incorrect, the same as IncorrectPin below.
            BBDeviceController.PinEntryResult.WRONG_PIN_LENGTH -> PaymentEvent.Card.PinEntryResult.Incorrect
            // Reported when the card's PIN tries run out.
            BBDeviceController.PinEntryResult.INCORRECT_PIN -> PaymentEvent.Card.PinEntryResult.AttemptsExhausted
        }
        BbposEvent.IncorrectPin -> PaymentEvent.Card.PinEntryResult.Incorrect
        BbposEvent.LastPinTry -> PaymentEvent.Card.PinEntryResult.LastAttempt
        BbposEvent.RemoveCard -> PaymentEvent.Card.RequestCardRemoval
        BbposEvent.CardRemoved -> PaymentEvent.Card.CardRemoved
        BbposEvent.Transaction.Timeout -> PaymentEvent.Card.TransactionTimeout
        // These declines carry no card data. RequestVoid below is the decline that carries EMV
        // data, which EmvAuthorization turns into DeclinedByCard.
        BbposEvent.Transaction.CardDeclined,
        BbposEvent.PaymentDeclined -> PaymentEvent.Payment.PaymentDeclined()
        is BbposEvent.RequestVoid -> PaymentEvent.Payment.PaymentDeclined(event.emvData.toCardData())
        // Reader faults map to READER_INTERNAL_ERROR, and lost Bluetooth or USB links map to
        // READER_DISCONNECTED.
        BbposEvent.Transaction.DeviceError,
        BbposEvent.Transaction.NoIccError ->
            PaymentEvent.Payment.PaymentCancelled(PaymentCancellationReason.READER_INTERNAL_ERROR)
        BbposEvent.BluetoothDeviceDisconnected,
        BbposEvent.UsbDeviceDisconnected ->
            PaymentEvent.Payment.PaymentCancelled(PaymentCancellationReason.READER_DISCONNECTED)
        is BbposEvent.RequestAuth -> if (payment.enableQuickChip) {
            // With quick chip, the card's request for authorisation becomes a sale. The EMV data
            // is copied with its transaction mode forced to QUICKCHIP.
            PaymentEvent.Payment.RequestSale(
                event.emvData.toCardData().copy(transactionMode = CardData.EmvData.TransactionMode.QUICKCHIP)
            )
        } else {
            PaymentEvent.Payment.RequestAuth(event.emvData.toCardData())
        }
        is BbposEvent.RequestSale -> PaymentEvent.Payment.RequestSale(event.cardData.toCardData())
        is BbposEvent.RequestCapture -> PaymentEvent.Payment.RequestCapture(event.emvData.toCardData())
        else -> null
    }
}

/**
 * Thirteen entries, the ten digits plus cancel, clear and enter, each with its rectangle from the
 * layout.
 */
private fun PinPadLayout.buttons(): Map<String, android.graphics.Rect> = mapOf(
    "0" to digit0, "1" to digit1, "2" to digit2, "3" to digit3, "4" to digit4,
    "5" to digit5, "6" to digit6, "7" to digit7, "8" to digit8, "9" to digit9,
    "cancel" to cancel, "clear" to clear, "enter" to enter,
)

/**
 * The reader's keypad becomes PIN_PAD and the phone becomes SCREEN; GLASS keeps its name.
 */
private fun BBDeviceController.PinEntrySource.toPinEntrySource(): PinEntrySource = when (this) {
    BBDeviceController.PinEntrySource.KEYPAD -> PinEntrySource.PIN_PAD
    BBDeviceController.PinEntrySource.PHONE -> PinEntrySource.SCREEN
    BBDeviceController.PinEntrySource.GLASS -> PinEntrySource.GLASS
}

/**
 * The when has no else branch, so a new BbposCardData subtype must get a case here or this does
 * not compile.
 */
internal fun BbposCardData.toCardData(): CardData = when (this) {
    is BbposCardData.SwipeData -> toCardData()
    is BbposCardData.EmvData -> toCardData()
}

/**
 * The arguments are positional, so their order must match CardData.SwipeData's constructor. The
 * fallback reason maps by constant name and throws IllegalArgumentException on a name CardData
 * lacks.
 */
internal fun BbposCardData.SwipeData.toCardData() = CardData.SwipeData(
    plaintext, ciphertext, maskedPan, cardHasChip, serialNumber, swipeCount, hardwareType,
    CardData.SwipeData.FallbackReason.valueOf(fallbackReason.name)
)

/**
 * Positional as above. The cryptogram type and the transaction mode map by constant name and throw
 * on a name CardData.EmvData lacks.
 */
internal fun BbposCardData.EmvData.toCardData() = CardData.EmvData(
    rawTlv, hardWareType, serialNumber, maskedPan, isSignatureRequired, cardHasChip,
    CardData.EmvData.CryptogramType.valueOf(cryptogramType.name),
    CardData.EmvData.TransactionMode.valueOf(transactionMode.name)
)
