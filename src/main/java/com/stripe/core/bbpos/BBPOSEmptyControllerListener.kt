/*
 * Supplies a do-nothing implementation of every callback in the card reader SDK's
 * BBDeviceController listener interface, so each event delivered to an instance is silently
 * dropped. The class is open and injectable with no dependencies. A subclass can override only the
 * callbacks it needs while the rest still satisfy the full interface. No state is held and no call
 * order is enforced, so the SDK's delivery order and thread pass straight through to any override.
 */
package com.stripe.core.bbpos

import android.bluetooth.BluetoothDevice
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.bbpos.bbdevice.CAPK
import java.util.Hashtable
import javax.inject.Inject

/**
 * The PMD suppression covers the empty-bodied methods below. Each override is a no-op rather than
 * abstract, so a subclass is never forced to implement an event it ignores.
 */
@SuppressWarnings("PMD.EmptyMethodInAbstractClassShouldBeAbstract")
internal open class BBPOSEmptyControllerListener @Inject constructor() :
    BBDeviceController.BBDeviceControllerListener {
    /**
     * Audio auto-configuration results are discarded here. Code that drives audio setup must
     * override this completed, error and progress trio to learn when configuration ends.
     */
    override fun onAudioAutoConfigCompleted(
        p0: Boolean,
        p1: String
    ) {}

    override fun onAudioAutoConfigError(p0: BBDeviceController.AudioAutoConfigError) {}

    override fun onAudioAutoConfigProgressUpdate(p0: Double) {}

    override fun onAudioDevicePlugged() {}

    override fun onAudioDeviceUnplugged() {}

    /**
     * The device argument is declared nullable, so an override must handle a connect event that
     * carries no BluetoothDevice.
     */
    override fun onBTConnected(p0: BluetoothDevice?) {}

    override fun onBTDisconnected() {}

    override fun onBTRequestPairing() {}

    /**
     * Scan results arrive as a non-null list. Ignoring them here means no discovered reader is
     * reported unless a subclass overrides this.
     */
    override fun onBTReturnScanResults(p0: MutableList<BluetoothDevice>) {}

    override fun onBTScanStopped() {}

    override fun onBTScanTimeout() {}

    override fun onBarcodeReaderConnected() {}

    override fun onBarcodeReaderDisconnected() {}

    override fun onBatteryLow(p0: BBDeviceController.BatteryStatus?) {}

    override fun onDeviceDisplayingPrompt() {}

    override fun onDeviceHere(p0: Boolean) {}

    override fun onDeviceReset(
        p0: Boolean,
        p1: BBDeviceController.DeviceResetReason
    ) {}

    override fun onEnterStandbyMode() {}

    /**
     * The error code is nullable while the message string is not, so an override must null-check
     * the enum before switching on it.
     */
    override fun onError(
        p0: BBDeviceController.Error?,
        p1: String
    ) {}

    override fun onNoAudioDeviceDetected() {}

    override fun onPowerButtonPressed() {}

    override fun onPowerDown() {}

    override fun onPrintDataCancelled() {}

    override fun onPrintDataEnd() {}

    /**
     * Amount confirmation and the other request callbacks below are dropped. This class holds no
     * controller reference, so it never sends any reply back to the reader.
     */
    override fun onRequestAmountConfirm(p0: Hashtable<String, String>?) {}

    override fun onRequestClearDisplay() {}

    override fun onRequestDisplayAsterisk(numOfAsterisk: Int) {}

    override fun onRequestDisplayLEDIndicator(p0: BBDeviceController.ContactlessStatus) {}

    override fun onRequestDisplayText(
        displayText: BBDeviceController.DisplayText,
        displayTextLanguage: String
    ) {}

    override fun onRequestFinalConfirm() {}

    override fun onRequestKeypadResponse() {}

    /**
     * The online-process request carries its data as a TLV string. With this no-op, no online
     * authorization step starts from this class.
     */
    override fun onRequestOnlineProcess(tlv: String) {}

    override fun onRequestOtherAmount(p0: BBDeviceController.AmountInputType?) {}

    override fun onRequestPinEntry(pinEntrySource: BBDeviceController.PinEntrySource) {}

    override fun onRequestPrintData(
        p0: Int,
        p1: Boolean
    ) {}

    override fun onRequestProduceAudioTone(p0: BBDeviceController.ContactlessStatusTone) {}

    override fun onRequestSelectAccountType() {}

    /**
     * appList is non-null, but nothing here guarantees it has entries. An override should check
     * its size before picking an application.
     */
    override fun onRequestSelectApplication(appList: ArrayList<String>) {}

    override fun onRequestSetAmount() {}

    override fun onRequestStartEmv() {}

    override fun onRequestTerminalTime() {}

    override fun onReturnAccountSelectionResult(
        p0: BBDeviceController.AccountSelectionResult,
        p1: Int
    ) {}

    override fun onReturnAmount(p0: Hashtable<String, String>?) {}

    override fun onReturnAmountConfirmResult(p0: Boolean) {}

    override fun onReturnApduResult(
        p0: Boolean,
        p1: Hashtable<String, Any>
    ) {}

    override fun onReturnBarcode(p0: String?) {}

    override fun onReturnBatchData(tlv: String) {}

    override fun onReturnCAPKDetail(p0: CAPK?) {}

    override fun onReturnCAPKList(p0: MutableList<CAPK>?) {}

    override fun onReturnCAPKLocation(p0: String?) {}

    override fun onReturnCancelCheckCardResult(isSuccess: Boolean) {}

    /**
     * Both the result enum and the card-data table are non-null in this signature, so an override
     * can read the table without a null check.
     */
    override fun onReturnCheckCardResult(
        checkCardResult: BBDeviceController.CheckCardResult,
        cardData: Hashtable<String, String>
    ) {}

    override fun onReturnControlLEDResult(p0: Boolean, p1: String) {}

    override fun onReturnDebugLog(p0: Hashtable<String, Any>?) {}

    override fun onReturnDeviceInfo(p0: Hashtable<String, String>) {}

    override fun onReturnDisableAccountSelectionResult(p0: Boolean) {}

    override fun onReturnDisableInputAmountResult(p0: Boolean) {}

    override fun onReturnDisplayPromptResult(p0: BBDeviceController.DisplayPromptResult) {}

    override fun onReturnEmvCardDataResult(
        p0: Boolean,
        p1: String
    ) {}

    override fun onReturnEmvCardNumber(
        p0: Boolean,
        p1: String
    ) {}

    override fun onReturnEmvReport(p0: String?) {}

    override fun onReturnEmvReportList(p0: Hashtable<String, String>) {}

    override fun onReturnEnableAccountSelectionResult(p0: Boolean) {}

    override fun onReturnEnableInputAmountResult(p0: Boolean) {}

    /**
     * BBPOSManagementListener in this package has its own override of this callback with the same
     * parameter types, where the ksn and mac entries become signed data.
     */
    override fun onReturnEncryptDataResult(
        p0: Boolean,
        p1: Hashtable<String, String>
    ) {}

    override fun onReturnEncryptPinResult(
        p0: Boolean,
        p1: Hashtable<String, String>
    ) {}

    override fun onReturnFunctionKey(p0: BBDeviceController.FunctionKey) {}

    override fun onReturnInjectSessionKeyResult(
        p0: Boolean,
        p1: Hashtable<String, String>
    ) {}

    override fun onReturnNfcDataExchangeResult(
        p0: Boolean,
        p1: Hashtable<String, String>
    ) {}

    override fun onReturnNfcDetectCardResult(
        p0: BBDeviceController.NfcDetectCardResult,
        p1: Hashtable<String, Any>
    ) {}

    override fun onReturnPhoneNumber(
        p0: BBDeviceController.PhoneEntryResult,
        p1: String?
    ) {}

    /**
     * pinData is nullable, so an override must null-check it before reading any entry.
     */
    override fun onReturnPinEntryResult(
        pinEntryResult: BBDeviceController.PinEntryResult,
        pinData: Hashtable<String, String>?
    ) {}

    override fun onReturnPowerOffIccResult(p0: Boolean) {}

    /**
     * Of the four power-on arguments, only the third string is nullable.
     */
    override fun onReturnPowerOnIccResult(
        p0: Boolean,
        p1: String,
        p2: String?,
        p3: Int
    ) {}

    override fun onReturnPrintResult(p0: BBDeviceController.PrintResult?) {}

    override fun onReturnReadAIDResult(p0: Hashtable<String, Any>) {}

    override fun onReturnReadDisplaySettingsResult(
        p0: Boolean,
        p1: Hashtable<String, Any>?
    ) {}

    override fun onReturnReadDisplayStringResult(
        p0: Boolean,
        p1: Hashtable<String, String>?
    ) {}

    override fun onReturnReadGprsSettingsResult(
        p0: Boolean,
        p1: Hashtable<String, Any>
    ) {}

    override fun onReturnReadTerminalSettingResult(p0: Hashtable<String, Any>) {}

    override fun onReturnReadWiFiSettingsResult(
        p0: Boolean,
        p1: Hashtable<String, Any>
    ) {}

    override fun onReturnRemoveCAPKResult(p0: Boolean) {}

    override fun onReturnReversalData(tlv: String) {}

    override fun onReturnSetPinPadButtonsResult(isSuccess: Boolean) {}

    override fun onReturnSetPinPadOrientationResult(p0: Boolean) {}

    override fun onReturnTransactionResult(transResult: BBDeviceController.TransactionResult) {}

    /**
     * The AID update map is nullable, unlike the maps in the GPRS and WiFi update callbacks below.
     * Overrides need a null check here but not there.
     */
    override fun onReturnUpdateAIDResult(p0: Hashtable<String, BBDeviceController.TerminalSettingStatus>?) {}

    override fun onReturnUpdateCAPKResult(p0: Boolean) {}

    override fun onReturnUpdateDisplaySettingsProgress(p0: Double) {}

    override fun onReturnUpdateDisplaySettingsResult(
        p0: Boolean,
        p1: String
    ) {}

    override fun onReturnUpdateDisplayStringResult(
        p0: Boolean,
        p1: String?
    ) {}

    override fun onReturnUpdateGprsSettingsResult(
        p0: Boolean,
        p1: Hashtable<String, BBDeviceController.TerminalSettingStatus>
    ) {}

    override fun onReturnUpdateTerminalSettingResult(p0: BBDeviceController.TerminalSettingStatus) {}

    override fun onReturnUpdateTerminalSettingsResult(p0: Hashtable<String, BBDeviceController.TerminalSettingStatus>) {}

    override fun onReturnUpdateWiFiSettingsResult(
        p0: Boolean,
        p1: Hashtable<String, BBDeviceController.TerminalSettingStatus>
    ) {}

    override fun onReturnVasResult(
        p0: BBDeviceController.VASResult?,
        p1: Hashtable<String, Any>
    ) {}

    override fun onSerialConnected() {}

    override fun onSerialDisconnected() {}

    /**
     * The session error enum is non-null, unlike the one in onError, so an override can switch on
     * it without a null case.
     */
    override fun onSessionError(
        p0: BBDeviceController.SessionError,
        p1: String
    ) {}

    override fun onSessionInitialized() {}

    override fun onUsbConnected() {}

    override fun onUsbDisconnected() {}

    /**
     * The check card mode is non-null. Dropping this event means this class never produces a
     * prompt to present a card.
     */
    override fun onWaitingForCard(checkCardMode: BBDeviceController.CheckCardMode) {}

    override fun onWaitingReprintOrPrintNext() {}
}
