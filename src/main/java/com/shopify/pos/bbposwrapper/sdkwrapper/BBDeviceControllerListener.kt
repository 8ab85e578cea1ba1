/*
 * Adapts the card reader SDK's callback listener so Kotlin code can receive read-only Maps instead
 * of java.util.Hashtable. The interface extends the SDK listener and restates its plain callbacks
 * without bodies. For each callback here that receives a Hashtable, it supplies a default body
 * that converts the table with toMap() and passes it to a same-named overload taking a Map. An
 * implementer overrides the Map overloads and the restated callbacks. The SDK keeps calling the
 * Hashtable versions, and those route to the implementer's code. A null table is passed on as
 * null, except for device info and PIN entry data, which become empty maps.
 */
package com.shopify.pos.bbposwrapper.sdkwrapper

import android.bluetooth.BluetoothDevice
import com.bbpos.bbdevice.BBDeviceController
import com.bbpos.bbdevice.CAPK
import java.util.Hashtable

/**
 * A member declared here without a body is abstract in Kotlin, so an implementing class must
 * provide every restated callback and every Map overload. Only the Hashtable-taking callbacks
 * arrive with default bodies.
 */
interface BBDeviceControllerListener : BBDeviceController.BBDeviceControllerListener {

    // region Commons

    override fun onError(error: BBDeviceController.Error?, message: String?)

    override fun onSessionError(error: BBDeviceController.SessionError?, message: String?)

    override fun onRequestDisplayText(error: BBDeviceController.DisplayText?, message: String?)

    override fun onWaitingForCard(mode: BBDeviceController.CheckCardMode?)

    override fun onDeviceHere(isHere: Boolean)

    override fun onDeviceReset(isSuccess: Boolean, reason: BBDeviceController.DeviceResetReason?)

    /**
     * Map form of the check-card result, and the target of the Hashtable override further down.
     * When that override forwards, cardData is null exactly when the SDK sent no table.
     */
    fun onReturnCheckCardResult(
        checkCardResult: BBDeviceController.CheckCardResult?,
        cardData: Map<String, String>?
    )

    override fun onRequestProduceAudioTone(tone: BBDeviceController.ContactlessStatusTone?)

    override fun onRequestDisplayLEDIndicator(status: BBDeviceController.ContactlessStatus?)

    override fun onReturnControlLEDResult(isSuccess: Boolean, errorMessage: String?)

    override fun onRequestClearDisplay()

    override fun onRequestPinEntry(pinEntrySource: BBDeviceController.PinEntrySource?)

    // region Pin

    fun onReturnPinEntryResult(
        pinEntryResult: BBDeviceController.PinEntryResult?,
        pinData: Map<String, String>
    )

    // endregion

    // endregion

    // region EMV

    override fun onReturnEmvCardDataResult(isSuccess: Boolean, cardData: String?)

    override fun onReturnEmvCardNumber(isSuccess: Boolean, cardNumber: String?)

    override fun onRequestTerminalTime()

    override fun onRequestSelectAccountType()

    override fun onReturnAccountSelectionResult(
        selectionResult: BBDeviceController.AccountSelectionResult?,
        selectionIndex: Int
    )

    override fun onReturnEnableInputAmountResult(isSuccess: Boolean)

    override fun onReturnDisableInputAmountResult(isSuccess: Boolean)

    override fun onRequestStartEmv()

    override fun onReturnSetPinPadButtonsResult(isSuccess: Boolean)

    override fun onReturnDisplayPromptResult(result: BBDeviceController.DisplayPromptResult?)

    override fun onBatteryLow(batteryStatus: BBDeviceController.BatteryStatus?)

    override fun onReturnBatchData(tlv: String?)

    override fun onRequestPrintData(index: Int, isEnd: Boolean)

    override fun onWaitingReprintOrPrintNext()

    override fun onReturnPrintResult(printResult: BBDeviceController.PrintResult?)

    override fun onRequestOnlineProcess(tlv: String?)

    override fun onReturnAmountConfirmResult(isSuccess: Boolean)

    override fun onReturnPhoneNumber(
        entryResult: BBDeviceController.PhoneEntryResult?,
        phoneNumber: String?
    )

    override fun onReturnReversalData(tlv: String?)

    override fun onAudioAutoConfigProgressUpdate(percent: Double)

    override fun onAudioAutoConfigError(autoConfigError: BBDeviceController.AudioAutoConfigError?)

    override fun onUsbConnected()

    override fun onUsbDisconnected()

    override fun onNoAudioDeviceDetected()

    override fun onAudioDevicePlugged()

    override fun onAudioDeviceUnplugged()

    override fun onPowerDown()

    override fun onAudioAutoConfigCompleted(isDeviceReady: Boolean, configData: String?)
    // endregion

    // region Barcode

    override fun onReturnBarcode(barcode: String?)

    override fun onBarcodeReaderConnected()

    override fun onBarcodeReaderDisconnected()

    // endregion

    // region BLE

    override fun onBTReturnScanResults(scannedDevices: List<BluetoothDevice>?)

    override fun onBTScanStopped()

    override fun onBTScanTimeout()

    override fun onBTConnected(bluetoothDevice: BluetoothDevice?)

    override fun onBTRequestPairing()

    override fun onBTDisconnected()

    // endregion

    // region Serial

    override fun onSerialConnected()
    override fun onSerialDisconnected()

    // endregion

    override fun onPowerButtonPressed()

    /**
     * NFC detection data keeps Any values, because its forward only changes the container from
     * Hashtable to Map and leaves the entries untouched.
     */
    fun onReturnNfcDetectCardResult(
        result: BBDeviceController.NfcDetectCardResult?,
        data: Map<String, Any>?
    )

    fun onReturnNfcDataExchangeResult(isSuccess: Boolean, data: Map<String, String>?)

    override fun onReturnTransactionResult(result: BBDeviceController.TransactionResult?)

    override fun onRequestFinalConfirm()

    override fun onRequestDisplayAsterisk(number: Int)

    // The SDK hands over Hashtables; these defaults forward them as read-only maps.
    override fun onRequestAmountConfirm(data: Hashtable<String, String>?) {
        // The argument's static type is Map rather than Hashtable, so overload resolution picks
        // the abstract Map overload. Passing the table itself would resolve back to this method
        // and recurse without end.
        onRequestAmountConfirm(data?.toMap())
    }

    override fun onReturnDeviceInfo(data: Hashtable<String, String>?) {
        // Unlike most forwards, a null table becomes emptyMap() here, because the device info
        // overload declares a non-null Map.
        onReturnDeviceInfo(data?.toMap() ?: emptyMap())
    }

    override fun onReturnAmount(data: Hashtable<String, String>?) {
        onReturnAmount(data?.toMap())
    }

    /**
     * Receives the amount data as a read-only map; coming from the forward above, it is null when
     * the SDK passed null.
     */
    fun onReturnAmount(data: Map<String, String>?)

    override fun onReturnEncryptPinResult(isSuccess: Boolean, data: Hashtable<String, String>?) {
        onReturnEncryptPinResult(isSuccess, data?.toMap())
    }

    fun onReturnEncryptPinResult(isSuccess: Boolean, data: Map<String, String>?)

    override fun onReturnEncryptDataResult(isSuccess: Boolean, data: Hashtable<String, String>?) {
        onReturnEncryptDataResult(isSuccess, data?.toMap())
    }

    override fun onReturnDebugLog(data: Hashtable<String, Any>?) {
        // Debug log entries keep Any values, and the forward only swaps the container type.
        onReturnDebugLog(data?.toMap())
    }

    override fun onReturnCheckCardResult(
        result: BBDeviceController.CheckCardResult?,
        cardInfo: Hashtable<String, String>?
    ) {
        // The SDK's cardInfo arrives at the Map overload as cardData, and the same
        // overload-resolution rule keeps this from calling itself.
        onReturnCheckCardResult(result, cardInfo?.toMap())
    }

    override fun onReturnPinEntryResult(
        pinEntryResult: BBDeviceController.PinEntryResult?,
        pinData: Hashtable<String, String>?
    ) {
        // Same null-to-empty rule as device info: a null pinData reaches the Map overload as an
        // empty map of size 0, so its implementations never see null.
        onReturnPinEntryResult(pinEntryResult, pinData?.toMap() ?: emptyMap())
    }

    override fun onReturnUpdateAIDResult(
        terminalSettingUpdateStatus: Hashtable<String, BBDeviceController.TerminalSettingStatus>?
    ) {
        // Keys stay strings and values keep the SDK's TerminalSettingStatus type; only the
        // container changes.
        onReturnUpdateAIDResult(terminalSettingUpdateStatus?.toMap())
    }

    fun onReturnUpdateAIDResult(
        terminalSettingUpdateStatus: Map<String, BBDeviceController.TerminalSettingStatus>?
    )

    override fun onReturnReadWiFiSettingsResult(
        isSuccess: Boolean,
        wiFiSettings: Hashtable<String, Any>?
    ) {
        onReturnReadWiFiSettingsResult(isSuccess, wiFiSettings?.toMap())
    }

    override fun onReturnCAPKLocation(capkLocation: String?)

    override fun onReturnCAPKDetail(capk: CAPK?)

    override fun onReturnCAPKList(capkList: List<CAPK>?)

    override fun onReturnSetPinPadOrientationResult(isSuccess: Boolean)

    override fun onReturnEmvReport(emvReport: String?)

    override fun onPrintDataEnd()

    /**
     * Written as an expression body, but it behaves like the block-bodied forwards and returns the
     * Map overload's Unit.
     */
    override fun onReturnReadDisplaySettingsResult(
        isSuccess: Boolean,
        displaySettings: Hashtable<String, Any>?
    ) = onReturnReadDisplaySettingsResult(isSuccess, displaySettings?.toMap())

    fun onReturnReadDisplaySettingsResult(
        isSuccess: Boolean,
        displaySettings: Map<String, Any>?
    )

    override fun onEnterStandbyMode()

    override fun onRequestSetAmount()

    /**
     * This SDK list is not converted, so implementers receive the SDK's ArrayList as it was
     * passed.
     */
    override fun onRequestSelectApplication(apps: java.util.ArrayList<String>?)

    override fun onReturnDisableAccountSelectionResult(isSuccess: Boolean)

    override fun onSessionInitialized()

    override fun onReturnUpdateDisplaySettingsResult(isSuccess: Boolean, info: String?)

    override fun onReturnUpdateDisplaySettingsProgress(progress: Double)

    override fun onReturnUpdateGprsSettingsResult(
        isSuccess: Boolean,
        terminalSettingUpdateStatus: Hashtable<String, BBDeviceController.TerminalSettingStatus>?
    ) {
        // Forwards to the Map overload declared further down, whose second parameter is named
        // result rather than terminalSettingUpdateStatus.
        onReturnUpdateGprsSettingsResult(isSuccess, terminalSettingUpdateStatus?.toMap())
    }

    override fun onReturnFunctionKey(key: BBDeviceController.FunctionKey?)

    override fun onPrintDataCancelled()

    override fun onReturnEmvReportList(emvReportList: Hashtable<String, String>?) {
        onReturnEmvReportList(emvReportList?.toMap())
    }

    override fun onRequestKeypadResponse()

    override fun onDeviceDisplayingPrompt()

    override fun onReturnVasResult(
        vasResult: BBDeviceController.VASResult?,
        vasData: Hashtable<String, Any>?
    ) {
        // VAS data keeps Any values; a null table stays null.
        onReturnVasResult(vasResult, vasData?.toMap())
    }

    fun onReturnVasResult(
        vasResult: BBDeviceController.VASResult?,
        vasData: Map<String, Any>?
    )

    override fun onReturnReadDisplayStringResult(
        isSuccess: Boolean,
        result: Hashtable<String, String>?
    ) {
        onReturnReadDisplayStringResult(isSuccess, result?.toMap())
    }

    override fun onReturnUpdateDisplayStringResult(isSuccess: Boolean, info: String?)

    override fun onReturnUpdateCAPKResult(isSuccess: Boolean)

    override fun onRequestOtherAmount(type: BBDeviceController.AmountInputType?)

    override fun onReturnEnableAccountSelectionResult(isSuccess: Boolean)

    override fun onReturnReadTerminalSettingResult(data: Hashtable<String, Any>?) {
        onReturnReadTerminalSettingResult(data?.toMap())
    }

    fun onReturnReadTerminalSettingResult(data: Map<String, Any>?)

    override fun onReturnRemoveCAPKResult(isSuccess: Boolean)

    override fun onReturnNfcDetectCardResult(
        result: BBDeviceController.NfcDetectCardResult?,
        data: Hashtable<String, Any>?
    ) {
        // Resolves to the Map overload declared near the top of the interface, not to itself,
        // because toMap() yields a Map.
        onReturnNfcDetectCardResult(result, data?.toMap())
    }

    override fun onReturnNfcDataExchangeResult(
        isSuccess: Boolean,
        data: Hashtable<String, String>?
    ) {
        onReturnNfcDataExchangeResult(isSuccess, data?.toMap())
    }

    override fun onReturnInjectSessionKeyResult(
        isSuccess: Boolean,
        result: Hashtable<String, String>?
    ) {
        onReturnInjectSessionKeyResult(isSuccess, result?.toMap())
    }

    fun onReturnDebugLog(data: Map<String, Any>?)

    override fun onReturnApduResult(isSuccess: Boolean, apduResult: Hashtable<String, Any>?) {
        onReturnApduResult(isSuccess, apduResult?.toMap())
    }

    fun onReturnApduResult(isSuccess: Boolean, apduResult: Map<String, Any>?)

    override fun onReturnCancelCheckCardResult(isSuccess: Boolean)

    fun onReturnInjectSessionKeyResult(isSuccess: Boolean, result: Map<String, String>?)

    fun onReturnUpdateGprsSettingsResult(
        isSuccess: Boolean,
        result: Map<String, BBDeviceController.TerminalSettingStatus>?
    )

    override fun onReturnReadAIDResult(result: Hashtable<String, Any>?) {
        onReturnReadAIDResult(result?.toMap())
    }

    fun onReturnReadAIDResult(result: Map<String, Any>?)

    override fun onReturnUpdateWiFiSettingsResult(
        isSuccess: Boolean,
        result: Hashtable<String, BBDeviceController.TerminalSettingStatus>?
    ) {
        onReturnUpdateWiFiSettingsResult(isSuccess, result?.toMap())
    }

    /**
     * No Hashtable is involved, so this callback stays abstract and gets its arguments exactly as
     * the SDK passes them.
     */
    override fun onReturnPowerOnIccResult(
        isSuccess: Boolean,
        atr: String?,
        y: String?,
        resultCode: Int
    )

    override fun onReturnPowerOffIccResult(isSuccess: Boolean)

    fun onReturnReadDisplayStringResult(isSuccess: Boolean, result: Map<String, String>?)

    fun onReturnUpdateWiFiSettingsResult(
        isSuccess: Boolean,
        result: Map<String, BBDeviceController.TerminalSettingStatus>?
    )

    fun onReturnReadGprsSettingsResult(isSuccess: Boolean, result: Map<String, Any>?)

    /**
     * Target of the amount-confirm forward near the top. From that path, data is null exactly when
     * the SDK's table was null.
     */
    fun onRequestAmountConfirm(data: Map<String, String>?)

    fun onReturnReadWiFiSettingsResult(
        isSuccess: Boolean,
        result: Map<String, Any>?
    )

    fun onReturnEmvReportList(result: Map<String, String>?)

    /**
     * Non-null because its only forward here substitutes an empty map for a missing table.
     */
    fun onReturnDeviceInfo(deviceData: Map<String, String>)

    /**
     * Singular name: this callback gets one TerminalSettingStatus. The plural
     * onReturnUpdateTerminalSettingsResult below gets a map of them.
     */
    override fun onReturnUpdateTerminalSettingResult(result: BBDeviceController.TerminalSettingStatus?)

    fun onReturnEncryptDataResult(
        isSuccess: Boolean,
        result: Map<String, String>?
    )

    override fun onReturnReadGprsSettingsResult(
        isSuccess: Boolean,
        result: Hashtable<String, Any>?
    ) {
        onReturnReadGprsSettingsResult(isSuccess, result?.toMap())
    }

    /**
     * Plural name: this is the Map overload that the Hashtable override right after it forwards
     * to.
     */
    fun onReturnUpdateTerminalSettingsResult(result: Map<String, BBDeviceController.TerminalSettingStatus>?)

    override fun onReturnUpdateTerminalSettingsResult(result: Hashtable<String, BBDeviceController.TerminalSettingStatus>?) {
        onReturnUpdateTerminalSettingsResult(result?.toMap())
    }

}
