/*
 * Wraps the vendor device controller so callers reach scanning, connection, session, EMV and
 * terminal-setting calls through one class. The constructor obtains the vendor instance with the
 * given context and listener, and each method forwards its arguments unchanged. Every instance
 * method returns Unit, so these calls give the caller no result. Map arguments are converted into
 * a new Hashtable before forwarding.
 */
package com.shopify.pos.bbposwrapper.sdkwrapper

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Rect
import java.util.Hashtable

class BBDeviceController(
    context: Context,
    eventListener: BBDeviceControllerListener,
) {
    /**
     * Set in init. Internal visibility lets code in the same module reach vendor calls this class
     * does not forward.
     */
    internal var bbDeviceController: com.bbpos.bbdevice.BBDeviceController

    init {
        // Fetched at construction time, so it is ready before any method below runs.
        bbDeviceController =
            com.bbpos.bbdevice.BBDeviceController.getInstance(context, eventListener)
    }

    /**
     * Read from the vendor controller on every access rather than cached.
     */
    val connectionMode: com.bbpos.bbdevice.BBDeviceController.ConnectionMode
        get() = bbDeviceController.connectionMode

    /**
     * No checks here; the name array and timeout reach the vendor unchanged.
     */
    fun startBTScan(
        deviceName: Array<String>,
        scanTimeout: Int,
    ) {
        bbDeviceController.startBTScan(deviceName, scanTimeout)
    }

    fun stopBTScan() {
        bbDeviceController.stopBTScan()
    }

    fun connectBT(bluetoothDevice: BluetoothDevice) {
        bbDeviceController.connectBT(bluetoothDevice)
    }

    fun disconnectBT() {
        bbDeviceController.disconnectBT()
    }

    fun initSession(vendorToken: String) {
        bbDeviceController.initSession(vendorToken)
    }

    fun getDeviceInfo() {
        bbDeviceController.getDeviceInfo()
    }

    fun startUsb() {
        bbDeviceController.startUsb()
    }

    fun stopUsb() {
        bbDeviceController.stopUsb()
    }

    fun startSerial() {
        bbDeviceController.startSerial()
    }

    fun stopSerial() {
        bbDeviceController.stopSerial()
    }

    fun startEmv(data: Map<String, Any>) {
        // Hashtable rejects null keys and values, so a map holding a null throws
        // NullPointerException here.
        bbDeviceController.startEmv(Hashtable(data))
    }

    fun sendFinalConfirmResult(send: Boolean) {
        bbDeviceController.sendFinalConfirmResult(send)
    }

    fun cancelCheckCard() {
        bbDeviceController.cancelCheckCard()
    }

    fun cancelSelectApplication() {
        bbDeviceController.cancelSelectApplication()
    }

    fun cancelPinEntry() {
        bbDeviceController.cancelPinEntry()
    }

    fun setPinPadButtons(buttonBounds: Map<String, Rect>) {
        // Same conversion as startEmv, so a null Rect also throws here.
        bbDeviceController.setPinPadButtons(Hashtable(buttonBounds))
    }

    fun sendOnlineProcessResult(emvAuthorization: String) {
        bbDeviceController.sendOnlineProcessResult(emvAuthorization)
    }

    fun selectApplication(index: Int) {
        bbDeviceController.selectApplication(index)
    }

    fun readTerminalSetting(tlv: String) {
        bbDeviceController.readTerminalSetting(tlv)
    }

    fun updateTerminalSetting(tlv: String) {
        bbDeviceController.updateTerminalSetting(tlv)
    }

    /**
     * These forwards need no context or listener, so they work before any instance exists.
     */
    companion object {
        fun setDebugLogEnabled(isEnabled: Boolean) {
            com.bbpos.bbdevice.BBDeviceController.setDebugLogEnabled(isEnabled)
        }

        fun isDebugLogEnabled(): Boolean =
            com.bbpos.bbdevice.BBDeviceController
                .isDebugLogEnabled()

        fun getApiVersion(): String =
            com.bbpos.bbdevice.BBDeviceController
                .getApiVersion()

        /**
         * The vendor's map is returned as given.
         */
        fun decodeTlv(tlv: String): Map<String, String> =
            com.bbpos.bbdevice.BBDeviceController
                .decodeTlv(tlv)
    }
}
