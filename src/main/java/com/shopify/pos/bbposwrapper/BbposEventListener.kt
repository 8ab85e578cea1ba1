/*
 * Turns the reader SDK's listener callbacks into two broadcast streams: device and payment events,
 * which callers receive through openSubscription, and analytics events, published on
 * analyticsEventChannel. Each handled callback maps the SDK value it receives, including null or
 * unlisted values, to an event, to UnknownError, or to nothing. Some fields carry state from one
 * callback to the next. The last parsed device info gives EMV data its hardware type, a chip
 * fallback reason noted from a display prompt is attached to a later swipe, and a finished-payment
 * flag turns the next card removal into an analytics event. The extension functions at the end
 * build card data and device info from the SDK's maps and decoded TLV tags.
 */
package com.shopify.pos.bbposwrapper

import android.bluetooth.BluetoothDevice
import com.bbpos.bbdevice.BBDeviceController
import com.bbpos.bbdevice.CAPK
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceControllerListener
import com.shopify.pos.bbposwrapper.sdkwrapper.KEY_CRYPTOGRAM_TYPE
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Turns the SDK callbacks into [BbposEvent]s for every open subscription, [BbposAnalyticsEvent]s,
 * and the card-in-reader state. Callbacks with no counterpart are only logged.
 */
internal class BbposEventListener(
    private val decodeTlv: (String) -> Map<String, String>
) : BBDeviceControllerListener {

    /**
     * Each subscription has its own buffer. The channel is written only with trySend, which never
     * suspends, so an SDK callback never waits for a slow subscriber. The result of trySend is
     * ignored, so an event that cannot be buffered is dropped. A subscriber only sees events sent
     * after it subscribed.
     */
    private val eventChannel = BroadcastChannel<BbposEvent>(Channel.BUFFERED)
    /**
     * Consumers subscribe to this channel directly. It is filled the same non-suspending way as
     * eventChannel, through sendAnalytics.
     */
    val analyticsEventChannel = BroadcastChannel<BbposAnalyticsEvent>(Channel.BUFFERED)

    @Volatile
    var cardInReader: Boolean = false
        private set

    /**
     * This is the last device info that parsed successfully; a failed parse leaves it as it was.
     * Its productId becomes the hardware type of every EmvData. Until a parse succeeds, the
     * hardware type is an empty string.
     */
    private var deviceInfo: BbposDeviceInfo? = null
    /**
     * The NO_EMV_APPS and FALLBACK_* display prompts set this value. Every transaction result
     * clears it. It is read when an MSR check-card result arrives, so a swipe that follows a
     * failed chip read in the same transaction carries that failure as its reason.
     */
    private var chipFallbackReason: BbposCardData.SwipeData.FallbackReason? = null
    /**
     * APPROVED, DECLINED and CARD_BLOCKED transaction results set this flag. cardRemoved reads it
     * and resets it, so it produces at most one CardRemovedAfterPayment per finished payment.
     */
    private var paymentFinished = false

    /**
     * Each call opens a new, independent subscription that starts empty and receives only events
     * sent after it opens. The caller must cancel it when done.
     */
    fun openSubscription(): ReceiveChannel<BbposEvent> = eventChannel.openSubscription()

    /**
     * A null event is dropped before logging. This lets callers pass the result of a when that has
     * null branches straight in.
     */
    private fun send(event: BbposEvent?) {
        event ?: return
        log("event: ${event::class.simpleName}")
        eventChannel.trySend(event)
    }

    /**
     * Null analytics events are dropped, so the when expressions in the callbacks can return null
     * for values that have no analytics counterpart.
     */
    private fun sendAnalytics(event: BbposAnalyticsEvent?) {
        event?.let { analyticsEventChannel.trySend(it) }
    }

    /**
     * The flag is read before it is reset, and the analytics event goes out before CardRemoved.
     * For example, after an APPROVED result, a removal sends CardRemovedAfterPayment and then
     * CardRemoved, while a second removal sends only CardRemoved.
     */
    private fun cardRemoved() {
        cardInReader = false
        if (paymentFinished) sendAnalytics(BbposAnalyticsEvent.CardRemovedAfterPayment)
        paymentFinished = false
        send(BbposEvent.CardRemoved)
    }

    /**
     * decodeTlv comes from the constructor and turns the raw TLV string into the tag map that
     * EmvData.from reads. The raw string is kept as well.
     */
    private fun emvData(tlv: String): BbposCardData.EmvData =
        BbposCardData.EmvData.from(tlv, decodeTlv(tlv), deviceInfo?.productId ?: "")

    /**
     * Analytics get the raw SDK error name, or "UNKNOWN" for null, plus the message. The event
     * side maps only the connectivity and communication errors listed here. Any other error, null
     * included, becomes UnknownError.
     */
    override fun onError(error: BBDeviceController.Error?, message: String?) {
        sendAnalytics(BbposAnalyticsEvent.Error(error?.name ?: "UNKNOWN", message))
        send(
            when (error) {
                BBDeviceController.Error.LOCATION_PERMISSION_DENIED -> BbposEvent.BluetoothConnectivityError.LocationPermissionDenied
                BBDeviceController.Error.BT_PAIRED_WITH_ANOTHER_DEVICE -> BbposEvent.BluetoothConnectivityError.ReaderPairedWithAnotherDevice
                BBDeviceController.Error.BATTERY_CRITICALLY_LOW -> BbposEvent.BluetoothConnectivityError.BatteryCriticallyLow
                BBDeviceController.Error.USB_DEVICE_PERMISSION_DENIED -> BbposEvent.UsbConnectivityError.UsbDevicePermissionDenied
                BBDeviceController.Error.USB_DEVICE_NOT_FOUND -> BbposEvent.UsbConnectivityError.UsbDeviceNotFound
                BBDeviceController.Error.USB_NOT_SUPPORTED -> BbposEvent.UsbConnectivityError.UsbNotSupported
                BBDeviceController.Error.SERIAL_PERMISSION_DENIED -> BbposEvent.SerialConnectivityError.SerialDevicePermissionDenied
                BBDeviceController.Error.FAIL_TO_START_SERIAL -> BbposEvent.SerialConnectivityError.SerialDeviceFailedToStart
                BBDeviceController.Error.COMM_ERROR -> BbposEvent.CommunicationError
                else -> BbposEvent.UnknownError
            }
        )
    }

    /**
     * A null message becomes an empty string. Every session error, null included, produces exactly
     * one SessionError event.
     */
    override fun onSessionError(error: BBDeviceController.SessionError?, message: String?) {
        val text = message ?: ""
        send(
            when (error) {
                BBDeviceController.SessionError.NOT_INITIALIZED -> BbposEvent.SessionError.NotInitialized(text)
                BBDeviceController.SessionError.FIRMWARE_NOT_SUPPORTED -> BbposEvent.SessionError.FirmwareNotSupported(text)
                BBDeviceController.SessionError.INVALID_SESSION -> BbposEvent.SessionError.InvalidSession(text)
                BBDeviceController.SessionError.INVALID_VENDOR_TOKEN -> BbposEvent.SessionError.InvalidVendorToken(text)
                else -> BbposEvent.SessionError.UnknownError(text)
            }
        )
    }

    /**
     * The prompt is handled in three passes, in this order: analytics, then fallback state, then
     * the client event. For example, TOO_MANY_TAPS sends the TooManyTaps analytics event and the
     * SwipeAttemptsExceeded event. FALLBACK_UNREADABLE_CHIP sends FallbackUnableToReadChip and
     * records CHIP_FAILED, but sends no client event.
     */
    override fun onRequestDisplayText(error: BBDeviceController.DisplayText?, message: String?) {
        sendAnalytics(
            when (error) {
                BBDeviceController.DisplayText.REMOVE_CARD -> BbposAnalyticsEvent.RemoveCardRequested
                BBDeviceController.DisplayText.TOO_MANY_TAPS -> BbposAnalyticsEvent.TooManyTaps
                BBDeviceController.DisplayText.CARD_BLOCKED -> BbposAnalyticsEvent.CardBlocked
                BBDeviceController.DisplayText.FALLBACK_UNSUPPORTED_CHIP -> BbposAnalyticsEvent.FallbackUnsupportedChip
                BBDeviceController.DisplayText.FALLBACK_UNREADABLE_CHIP -> BbposAnalyticsEvent.FallbackUnableToReadChip
                BBDeviceController.DisplayText.INCORRECT_PIN,
                BBDeviceController.DisplayText.LAST_PIN_TRY -> BbposAnalyticsEvent.PinEntryFailed
                else -> null
            }
        )
        // The recorded reason is kept until onReturnTransactionResult clears it. If two fallback
        // prompts arrive, the later one wins.
        when (error) {
            BBDeviceController.DisplayText.NO_EMV_APPS,
            BBDeviceController.DisplayText.FALLBACK_UNSUPPORTED_CHIP ->
                chipFallbackReason = BbposCardData.SwipeData.FallbackReason.CHIP_NOT_SUPPORTED
            BBDeviceController.DisplayText.FALLBACK_UNREADABLE_CHIP ->
                chipFallbackReason = BbposCardData.SwipeData.FallbackReason.CHIP_FAILED
            // CARD_REMOVED ends the handling here through cardRemoved, so the last when never runs
            // for it. It therefore sends CardRemoved, and CardRemovedAfterPayment when a payment
            // has finished, rather than a display event.
            BBDeviceController.DisplayText.CARD_REMOVED -> return cardRemoved()
            else -> Unit
        }
        send(
            when (error) {
                BBDeviceController.DisplayText.PROCESSING -> BbposEvent.PaymentProcessing
                BBDeviceController.DisplayText.NOT_ICC_CARD -> BbposEvent.NotIccCard
                BBDeviceController.DisplayText.INSERT_CARD -> BbposEvent.InsertCard
                BBDeviceController.DisplayText.REMOVE_CARD -> BbposEvent.RemoveCard
                BBDeviceController.DisplayText.INSERT_OR_SWIPE_CARD -> BbposEvent.InsertOrSwipeCard
                BBDeviceController.DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD -> BbposEvent.InsertSwipeOrTryAnotherCard
                BBDeviceController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE -> BbposEvent.ReferToYourPaymentDevice
                BBDeviceController.DisplayText.TRY_AGAIN -> BbposEvent.TryAgain
                BBDeviceController.DisplayText.LAST_PIN_TRY -> BbposEvent.LastPinTry
                BBDeviceController.DisplayText.INCORRECT_PIN -> BbposEvent.IncorrectPin
                BBDeviceController.DisplayText.MULTIPLE_CARDS_DETECTED -> BbposEvent.MultipleCardsDetected
                BBDeviceController.DisplayText.TOO_MANY_TAPS -> BbposEvent.SwipeAttemptsExceeded
                BBDeviceController.DisplayText.NO_EMV_APPS -> BbposEvent.NoIccEmvApps
                BBDeviceController.DisplayText.DECLINED -> BbposEvent.PaymentDeclined
                else -> null
            }
        )
    }

    /**
     * The check-card mode passed in is not used; every wait produces the same WaitingForCard
     * event.
     */
    override fun onWaitingForCard(mode: BBDeviceController.CheckCardMode?) = send(BbposEvent.WaitingForCard)

    /**
     * Only the two results that leave a card in the slot set cardInReader. MSR, the bad-swipe
     * results and null leave the flag unchanged, and NO_CARD clears it through cardRemoved.
     */
    override fun onReturnCheckCardResult(
        checkCardResult: BBDeviceController.CheckCardResult?,
        cardData: Map<String, String>?
    ) {
        when (checkCardResult) {
            BBDeviceController.CheckCardResult.INSERTED_CARD -> {
                cardInReader = true
                send(BbposEvent.CardInserted)
            }
            BBDeviceController.CheckCardResult.NOT_ICC -> {
                cardInReader = true
                send(BbposEvent.NotIccCard)
            }
            // A null card map becomes an empty map, which gives a SwipeData with empty strings and
            // null plaintext. The fallback reason comes from an earlier display prompt, if one
            // arrived.
            BBDeviceController.CheckCardResult.MSR ->
                send(BbposEvent.CardSwiped(BbposCardData.SwipeData.from(cardData.orEmpty(), chipFallbackReason)))
            BBDeviceController.CheckCardResult.BAD_SWIPE,
            BBDeviceController.CheckCardResult.MAG_HEAD_FAIL -> send(BbposEvent.SwipeFailed)
            // NO_CARD is treated exactly like a CARD_REMOVED prompt.
            BBDeviceController.CheckCardResult.NO_CARD -> cardRemoved()
            null -> send(BbposEvent.UnknownError)
        }
    }

    /**
     * When the SDK gives no source, the event defaults to KEYPAD.
     */
    override fun onRequestPinEntry(pinEntrySource: BBDeviceController.PinEntrySource?) {
        sendAnalytics(BbposAnalyticsEvent.PinEntryRequested)
        send(BbposEvent.RequestPinEntry(pinEntrySource ?: BBDeviceController.PinEntrySource.KEYPAD))
    }

    /**
     * Only ENTERED counts as a successful PIN entry for analytics. Every non-null result is still
     * forwarded as PinEntryResult, and null becomes UnknownError. The pinData map is not used.
     */
    override fun onReturnPinEntryResult(
        pinEntryResult: BBDeviceController.PinEntryResult?,
        pinData: Map<String, String>
    ) {
        if (pinEntryResult == BBDeviceController.PinEntryResult.ENTERED) {
            sendAnalytics(BbposAnalyticsEvent.PinEntrySuccess)
        }
        send(pinEntryResult?.let { BbposEvent.PinEntryResult(it) } ?: BbposEvent.UnknownError)
    }

    /**
     * A failure to set the PIN pad buttons is reported as a CommunicationError.
     */
    override fun onReturnSetPinPadButtonsResult(isSuccess: Boolean) =
        send(if (isSuccess) BbposEvent.PinPadButtonsSet else BbposEvent.CommunicationError)

    override fun onRequestDisplayAsterisk(number: Int) = send(BbposEvent.RequestDisplayAsterisks(number))

    override fun onRequestSelectApplication(apps: java.util.ArrayList<String>?) =
        send(BbposEvent.SelectApplication(apps.orEmpty()))

    /**
     * A null TLV is decoded as an empty string. The transaction mode comes from tag 9f39 in
     * EmvData.from: only "07" counts as contactless, and any other value, or a missing tag, goes
     * the auth route.
     */
    override fun onRequestOnlineProcess(tlv: String?) {
        val data = emvData(tlv ?: "")
        // A tapped card has finished with the reader: the sale goes on without online processing.
        send(
            if (data.transactionMode == BbposCardData.EmvData.TransactionMode.CONTACTLESS) {
                BbposEvent.RequestSale(data)
            } else {
                BbposEvent.RequestAuth(data)
            }
        )
    }

    /**
     * Batch data becomes a capture request. It goes through the same EMV parsing as the online
     * process callback.
     */
    override fun onReturnBatchData(tlv: String?) = send(BbposEvent.RequestCapture(emvData(tlv ?: "")))

    /**
     * Reversal data becomes a void request, parsed the same way.
     */
    override fun onReturnReversalData(tlv: String?) = send(BbposEvent.RequestVoid(emvData(tlv ?: "")))

    /**
     * The outcome is recorded before the event goes out, so a card removal after APPROVED,
     * DECLINED or CARD_BLOCKED is reported as a removal after payment. The chip fallback reason is
     * cleared for every result, including ICC_CARD_REMOVED, so a fallback reason cannot carry over
     * into the next transaction.
     */
    override fun onReturnTransactionResult(result: BBDeviceController.TransactionResult?) {
        when (result) {
            BBDeviceController.TransactionResult.APPROVED,
            BBDeviceController.TransactionResult.DECLINED,
            BBDeviceController.TransactionResult.CARD_BLOCKED -> paymentFinished = true
            else -> Unit
        }
        // CARD_BLOCKED is counted in analytics here, but the client event it gets is the same
        // CardDeclined that DECLINED gets.
        if (result == BBDeviceController.TransactionResult.CARD_BLOCKED) {
            sendAnalytics(BbposAnalyticsEvent.CardBlocked)
        }
        chipFallbackReason = null
        send(
            when (result) {
                BBDeviceController.TransactionResult.APPROVED -> BbposEvent.Transaction.Approved
                BBDeviceController.TransactionResult.DECLINED,
                BBDeviceController.TransactionResult.CARD_BLOCKED -> BbposEvent.Transaction.CardDeclined
                BBDeviceController.TransactionResult.TIMEOUT -> BbposEvent.Transaction.Timeout
                BBDeviceController.TransactionResult.NOT_ICC -> BbposEvent.Transaction.NoIccError
                BBDeviceController.TransactionResult.DEVICE_ERROR -> BbposEvent.Transaction.DeviceError
                // ICC_CARD_REMOVED sends CardRemoved through cardRemoved instead of a Transaction
                // event. It does not set paymentFinished itself.
                BBDeviceController.TransactionResult.ICC_CARD_REMOVED -> return cardRemoved()
                else -> BbposEvent.Transaction.Terminated
            }
        )
    }

    override fun onRequestFinalConfirm() = send(BbposEvent.RequestFinalConfirm)

    /**
     * The event carries the success flag, so subscribers must check whether the cancel worked.
     */
    override fun onReturnCancelCheckCardResult(isSuccess: Boolean) = send(BbposEvent.CheckCardCancelled(isSuccess))

    /**
     * Every status other than CRITICALLY_LOW, null included, is reported as Low.
     */
    override fun onBatteryLow(batteryStatus: BBDeviceController.BatteryStatus?) = send(
        when (batteryStatus) {
            BBDeviceController.BatteryStatus.CRITICALLY_LOW -> BbposEvent.CardReaderBatteryStatus.CriticallyLow
            else -> BbposEvent.CardReaderBatteryStatus.Low
        }
    )

    /**
     * BbposDeviceInfo.from returns null when there is no numeric batteryLevel. In that case
     * DeviceInfoResultError is sent and the previous deviceInfo stays in place for EMV hardware
     * type.
     */
    override fun onReturnDeviceInfo(deviceData: Map<String, String>) {
        val info = BbposDeviceInfo.from(deviceData)
        deviceInfo = info ?: deviceInfo
        send(info?.let { BbposEvent.DeviceInfoResult(it) } ?: BbposEvent.DeviceInfoResultError)
    }

    /**
     * A null device list becomes an empty ScanResult instead of an error.
     */
    override fun onBTReturnScanResults(scannedDevices: List<BluetoothDevice>?) =
        send(BbposEvent.ScanResult(scannedDevices.orEmpty()))

    override fun onBTScanTimeout() = send(BbposEvent.DeviceScanTimeout)

    /**
     * A connection with a null device is reported as UnknownError, not as a connection.
     */
    override fun onBTConnected(bluetoothDevice: BluetoothDevice?) =
        send(bluetoothDevice?.let { BbposEvent.BluetoothDeviceConnected(it) } ?: BbposEvent.UnknownError)

    /**
     * A disconnect clears cardInReader directly, without cardRemoved, so it sends no CardRemoved
     * event and leaves paymentFinished and chipFallbackReason as they were. The USB and serial
     * handlers below do the same.
     */
    override fun onBTDisconnected() {
        cardInReader = false
        send(BbposEvent.BluetoothDeviceDisconnected)
    }

    override fun onUsbConnected() = send(BbposEvent.UsbDeviceConnected)

    override fun onUsbDisconnected() {
        cardInReader = false
        send(BbposEvent.UsbDeviceDisconnected)
    }

    override fun onSerialConnected() = send(BbposEvent.SerialDeviceConnected)

    override fun onSerialDisconnected() {
        cardInReader = false
        send(BbposEvent.SerialDeviceDisconnected)
    }

    override fun onSessionInitialized() = send(BbposEvent.SessionInitialized)

    /**
     * Only the first value, in the map's iteration order, is forwarded as a string. A null or
     * empty map gives an empty string.
     */
    override fun onReturnReadTerminalSettingResult(data: Map<String, Any>?) =
        send(BbposEvent.TerminalSettingResult(data?.values?.firstOrNull()?.toString() ?: ""))

    /**
     * Every status other than SUCCESS, null included, is reported as UnknownError.
     */
    override fun onReturnUpdateTerminalSettingResult(result: BBDeviceController.TerminalSettingStatus?) = send(
        if (result == BBDeviceController.TerminalSettingStatus.SUCCESS) {
            BbposEvent.TerminalSettingsApplied
        } else {
            BbposEvent.UnknownError
        }
    )

    // region Callbacks this project does not use

    private fun unused(name: String) = log("ignored callback $name")

    /**
     * Each callback from here to the end of the region only logs its name. None of them sends an
     * event or changes any field.
     */
    override fun onDeviceHere(isHere: Boolean) = unused("onDeviceHere")
    override fun onDeviceReset(isSuccess: Boolean, reason: BBDeviceController.DeviceResetReason?) = unused("onDeviceReset")
    override fun onRequestProduceAudioTone(tone: BBDeviceController.ContactlessStatusTone?) = unused("onRequestProduceAudioTone")
    override fun onRequestDisplayLEDIndicator(status: BBDeviceController.ContactlessStatus?) = unused("onRequestDisplayLEDIndicator")
    override fun onReturnControlLEDResult(isSuccess: Boolean, errorMessage: String?) = unused("onReturnControlLEDResult")
    override fun onRequestClearDisplay() = unused("onRequestClearDisplay")
    override fun onReturnEmvCardDataResult(isSuccess: Boolean, cardData: String?) = unused("onReturnEmvCardDataResult")
    override fun onReturnEmvCardNumber(isSuccess: Boolean, cardNumber: String?) = unused("onReturnEmvCardNumber")
    override fun onRequestTerminalTime() = unused("onRequestTerminalTime")
    override fun onRequestSelectAccountType() = unused("onRequestSelectAccountType")
    override fun onReturnAccountSelectionResult(selectionResult: BBDeviceController.AccountSelectionResult?, selectionIndex: Int) = unused("onReturnAccountSelectionResult")
    override fun onReturnEnableInputAmountResult(isSuccess: Boolean) = unused("onReturnEnableInputAmountResult")
    override fun onReturnDisableInputAmountResult(isSuccess: Boolean) = unused("onReturnDisableInputAmountResult")
    override fun onRequestStartEmv() = unused("onRequestStartEmv")
    override fun onReturnDisplayPromptResult(result: BBDeviceController.DisplayPromptResult?) = unused("onReturnDisplayPromptResult")
    override fun onRequestPrintData(index: Int, isEnd: Boolean) = unused("onRequestPrintData")
    override fun onWaitingReprintOrPrintNext() = unused("onWaitingReprintOrPrintNext")
    override fun onReturnPrintResult(printResult: BBDeviceController.PrintResult?) = unused("onReturnPrintResult")
    override fun onReturnAmountConfirmResult(isSuccess: Boolean) = unused("onReturnAmountConfirmResult")
    override fun onReturnPhoneNumber(entryResult: BBDeviceController.PhoneEntryResult?, phoneNumber: String?) = unused("onReturnPhoneNumber")
    override fun onAudioAutoConfigProgressUpdate(percent: Double) = unused("onAudioAutoConfigProgressUpdate")
    override fun onAudioAutoConfigError(autoConfigError: BBDeviceController.AudioAutoConfigError?) = unused("onAudioAutoConfigError")
    override fun onNoAudioDeviceDetected() = unused("onNoAudioDeviceDetected")
    override fun onAudioDevicePlugged() = unused("onAudioDevicePlugged")
    override fun onAudioDeviceUnplugged() = unused("onAudioDeviceUnplugged")
    override fun onPowerDown() = unused("onPowerDown")
    override fun onAudioAutoConfigCompleted(isDeviceReady: Boolean, configData: String?) = unused("onAudioAutoConfigCompleted")
    override fun onReturnBarcode(barcode: String?) = unused("onReturnBarcode")
    override fun onBarcodeReaderConnected() = unused("onBarcodeReaderConnected")
    override fun onBarcodeReaderDisconnected() = unused("onBarcodeReaderDisconnected")
    override fun onBTScanStopped() = unused("onBTScanStopped")
    override fun onBTRequestPairing() = unused("onBTRequestPairing")
    override fun onPowerButtonPressed() = unused("onPowerButtonPressed")
    override fun onReturnNfcDetectCardResult(result: BBDeviceController.NfcDetectCardResult?, data: Map<String, Any>?) = unused("onReturnNfcDetectCardResult")
    override fun onReturnNfcDataExchangeResult(isSuccess: Boolean, data: Map<String, String>?) = unused("onReturnNfcDataExchangeResult")
    override fun onReturnAmount(data: Map<String, String>?) = unused("onReturnAmount")
    override fun onReturnEncryptPinResult(isSuccess: Boolean, data: Map<String, String>?) = unused("onReturnEncryptPinResult")
    override fun onReturnUpdateAIDResult(terminalSettingUpdateStatus: Map<String, BBDeviceController.TerminalSettingStatus>?) = unused("onReturnUpdateAIDResult")
    override fun onReturnCAPKLocation(capkLocation: String?) = unused("onReturnCAPKLocation")
    override fun onReturnCAPKDetail(capk: CAPK?) = unused("onReturnCAPKDetail")
    override fun onReturnCAPKList(capkList: List<CAPK>?) = unused("onReturnCAPKList")
    override fun onReturnSetPinPadOrientationResult(isSuccess: Boolean) = unused("onReturnSetPinPadOrientationResult")
    override fun onReturnEmvReport(emvReport: String?) = unused("onReturnEmvReport")
    override fun onPrintDataEnd() = unused("onPrintDataEnd")
    override fun onReturnReadDisplaySettingsResult(isSuccess: Boolean, displaySettings: Map<String, Any>?) = unused("onReturnReadDisplaySettingsResult")
    override fun onEnterStandbyMode() = unused("onEnterStandbyMode")
    override fun onRequestSetAmount() = unused("onRequestSetAmount")
    override fun onReturnDisableAccountSelectionResult(isSuccess: Boolean) = unused("onReturnDisableAccountSelectionResult")
    override fun onReturnUpdateDisplaySettingsResult(isSuccess: Boolean, info: String?) = unused("onReturnUpdateDisplaySettingsResult")
    override fun onReturnUpdateDisplaySettingsProgress(progress: Double) = unused("onReturnUpdateDisplaySettingsProgress")
    override fun onReturnFunctionKey(key: BBDeviceController.FunctionKey?) = unused("onReturnFunctionKey")
    override fun onPrintDataCancelled() = unused("onPrintDataCancelled")
    override fun onRequestKeypadResponse() = unused("onRequestKeypadResponse")
    override fun onDeviceDisplayingPrompt() = unused("onDeviceDisplayingPrompt")
    override fun onReturnVasResult(vasResult: BBDeviceController.VASResult?, vasData: Map<String, Any>?) = unused("onReturnVasResult")
    override fun onReturnUpdateDisplayStringResult(isSuccess: Boolean, info: String?) = unused("onReturnUpdateDisplayStringResult")
    override fun onReturnUpdateCAPKResult(isSuccess: Boolean) = unused("onReturnUpdateCAPKResult")
    override fun onRequestOtherAmount(type: BBDeviceController.AmountInputType?) = unused("onRequestOtherAmount")
    override fun onReturnEnableAccountSelectionResult(isSuccess: Boolean) = unused("onReturnEnableAccountSelectionResult")
    override fun onReturnRemoveCAPKResult(isSuccess: Boolean) = unused("onReturnRemoveCAPKResult")
    override fun onReturnDebugLog(data: Map<String, Any>?) = unused("onReturnDebugLog")
    override fun onReturnApduResult(isSuccess: Boolean, apduResult: Map<String, Any>?) = unused("onReturnApduResult")
    override fun onReturnInjectSessionKeyResult(isSuccess: Boolean, result: Map<String, String>?) = unused("onReturnInjectSessionKeyResult")
    override fun onReturnUpdateGprsSettingsResult(isSuccess: Boolean, result: Map<String, BBDeviceController.TerminalSettingStatus>?) = unused("onReturnUpdateGprsSettingsResult")
    override fun onReturnReadAIDResult(result: Map<String, Any>?) = unused("onReturnReadAIDResult")
    override fun onReturnPowerOnIccResult(isSuccess: Boolean, atr: String?, y: String?, resultCode: Int) = unused("onReturnPowerOnIccResult")
    override fun onReturnPowerOffIccResult(isSuccess: Boolean) = unused("onReturnPowerOffIccResult")
    override fun onReturnReadDisplayStringResult(isSuccess: Boolean, result: Map<String, String>?) = unused("onReturnReadDisplayStringResult")
    override fun onReturnUpdateWiFiSettingsResult(isSuccess: Boolean, result: Map<String, BBDeviceController.TerminalSettingStatus>?) = unused("onReturnUpdateWiFiSettingsResult")
    override fun onReturnReadGprsSettingsResult(isSuccess: Boolean, result: Map<String, Any>?) = unused("onReturnReadGprsSettingsResult")
    override fun onRequestAmountConfirm(data: Map<String, String>?) = unused("onRequestAmountConfirm")
    override fun onReturnReadWiFiSettingsResult(isSuccess: Boolean, result: Map<String, Any>?) = unused("onReturnReadWiFiSettingsResult")
    override fun onReturnEmvReportList(result: Map<String, String>?) = unused("onReturnEmvReportList")
    override fun onReturnEncryptDataResult(isSuccess: Boolean, result: Map<String, String>?) = unused("onReturnEncryptDataResult")
    override fun onReturnUpdateTerminalSettingsResult(result: Map<String, BBDeviceController.TerminalSettingStatus>?) = unused("onReturnUpdateTerminalSettingsResult")

    // endregion
}

/**
 * Each pair of hex digits becomes one character, for example "4142" gives "AB". A character that
 * is not a hex digit makes toInt throw a NumberFormatException.
 */
private fun String.hexToAscii(): String = chunked(2).map { it.toInt(16).toChar() }.joinToString("")

/**
 * Tag keys are lowercase hex, as decodeTlv produces them. Any tag that is missing leaves its field
 * null, except where a default is given. A masked PAN of "12345678901234ff" becomes
 * "12345678901234". A CVM result starting "5E" gives 0x5E and 0x3F = 0x1E, so a signature is
 * required, while "42" gives 0x02, so it is not. cardHasChip is always true for EMV data.
 */
internal fun BbposCardData.EmvData.Companion.from(
    rawTlv: String,
    tags: Map<String, String>,
    hardwareType: String,
) = BbposCardData.EmvData(
    rawTlv = rawTlv,
    hardWareType = hardwareType,
    serialNumber = tags["9f1e"]?.hexToAscii(),
    maskedPan = tags["5a"]?.uppercase()?.trimEnd('F'),
    // CVM code 1E (low six bits of the first CVM result byte): signature.
    isSignatureRequired = tags["9f34"]?.take(2)?.toIntOrNull(16)?.and(0x3F) == 0x1E,
    cardHasChip = true,
    cryptogramType = BbposCardData.EmvData.CryptogramType.parse(tags[KEY_CRYPTOGRAM_TYPE] ?: ""),
    // POS entry mode 07: contactless chip.
    transactionMode = if (tags["9f39"] == "07") {
        BbposCardData.EmvData.TransactionMode.CONTACTLESS
    } else {
        BbposCardData.EmvData.TransactionMode.FULL_EMV
    },
)

/**
 * The card counts as chipped when the service code starts with 2 or 6. For example, "201" gives a
 * chip card. With no prompt recorded beforehand, its reason is CHIP_FAILED. "101", or a missing
 * service code, gives NO_CHIP even if a chip fallback reason was recorded. plaintext and
 * swipeCount stay null when absent, while the other strings default to "".
 */
internal fun BbposCardData.SwipeData.Companion.from(
    data: Map<String, String>,
    chipFallbackReason: BbposCardData.SwipeData.FallbackReason?,
): BbposCardData.SwipeData {
    // Service codes 2xx and 6xx mark a card with a chip.
    val cardHasChip = data["serviceCode"]?.firstOrNull() in listOf('2', '6')
    return BbposCardData.SwipeData(
        plaintext = data["plainTrack2"],
        ciphertext = data["encTrack2"] ?: "",
        maskedPan = data["maskedPAN"] ?: "",
        cardHasChip = cardHasChip,
        serialNumber = data["serialNumber"] ?: "",
        swipeCount = data["swipeCount"],
        hardwareType = data["productID"] ?: "",
        fallbackReason = if (cardHasChip) {
            chipFallbackReason ?: BbposCardData.SwipeData.FallbackReason.CHIP_FAILED
        } else {
            BbposCardData.SwipeData.FallbackReason.NO_CHIP
        },
    )
}

/**
 * Null when the reader reports no battery level, which every device info must carry.
 */
internal fun BbposDeviceInfo.Companion.from(data: Map<String, String>): BbposDeviceInfo? {
    // A missing or non-numeric batteryLevel returns null. Flags use toBoolean, so only "true", in
    // any case, gives true. Missing flags stay null, except isCharging, which defaults to false.
    val batteryLevel = data["batteryLevel"]?.toIntOrNull() ?: return null
    return BbposDeviceInfo(
        deviceName = data["deviceName"] ?: "",
        serialNumber = data["serialNumber"],
        batteryLevel = batteryLevel,
        firmwareVersion = data["firmwareVersion"],
        configVersion = data["configVersion"],
        nfcSupported = data["nfcSupported"]?.toBoolean(),
        magstripeSupported = data["magstripeSupported"]?.toBoolean(),
        productId = data["productID"],
        isCharging = data["isCharging"]?.toBoolean() ?: false,
    )
}
