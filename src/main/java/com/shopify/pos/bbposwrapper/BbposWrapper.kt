/*
 * Wraps a BBDeviceController, built from a caller-supplied factory, around a BbposEventListener,
 * so the reader's callbacks come back to callers as events on channels. Each public method logs a
 * message and forwards one call to the controller. The one piece of state the wrapper holds itself
 * is finalConfirmJob. startTransaction arms a coroutine that subscribes to events and answers the
 * first RequestFinalConfirm, and it does this before startEmv is called. cardInReader is read live
 * from the listener.
 */
package com.shopify.pos.bbposwrapper

import android.bluetooth.BluetoothDevice
import android.graphics.Rect

import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceController
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceControllerListener

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * provideController receives the listener, so the controller it builds reports its callbacks into
 * this wrapper's eventListener.
 */
class BbposWrapper constructor(
        provideController: (BBDeviceControllerListener) -> BBDeviceController
) {
    /**
     * The listener is given the SDK's static TLV decoder as its decoding function.
     */
    private val eventListener: BbposEventListener =
            BbposEventListener { msg -> BBDeviceController.decodeTlv(msg) }
    /**
     * eventListener must be declared above this line because property initializers run top to
     * bottom. The property is internal so that BlockingBbposOtaController can attach its OTA
     * controller to this same controller.
     */
    internal val controller = provideController.invoke(eventListener)
    val apiVersion: String = BBDeviceController.getApiVersion()
    /**
     * The value is read from the listener on every access and is never cached here.
     */
    val cardInReader: Boolean
        get() = eventListener.cardInReader

    /**
     * Each call opens a separate subscription. prepareForFinalConfirm also opens one for its own
     * use.
     */
    fun subscribe(): ReceiveChannel<BbposEvent> = eventListener.openSubscription()

    fun subscribeAnalytics(): ReceiveChannel<BbposAnalyticsEvent> =
            eventListener.analyticsEventChannel.openSubscription()

    fun startDeviceScan(bbposCardReaderPrefixes: Array<String>, scanDuration: Int) {
        log("startBTScan($bbposCardReaderPrefixes, $scanDuration)")
        controller.startBTScan(bbposCardReaderPrefixes, scanDuration)
    }

    fun stopDeviceScan() {
        log("stopBTScan()")
        controller.stopBTScan()
    }

    fun connectToDevice(device: BluetoothDevice) {
        log("connectToDevice($device)")
        controller.connectBT(device)
    }

    fun disconnectDevice() {
        log("disconnectDevice()")
        // Only a Bluetooth connection is closed here. In any other connection mode the call only
        // logs.
        if (controller.connectionMode == com.bbpos.bbdevice.BBDeviceController.ConnectionMode.BLUETOOTH) {
            controller.disconnectBT()
        }
    }

    fun initializeSession(token: String) {
        log("initializeSession()")
        controller.initSession(token)
    }

    fun getDeviceInfo() {
        log("getDeviceInfo()")
        controller.getDeviceInfo()
    }

    fun checkTerminalSetting(tlv: String) {
        log("checkTerminalSetting()")
        controller.readTerminalSetting(tlv)
    }

    fun updateTerminalSetting(tlv: String) {
        log("updateTerminalSetting()")
        controller.updateTerminalSetting(tlv)
    }

    fun startUsb() {
        log("startUsb()")
        controller.startUsb()
    }

    fun stopUsb() {
        log("stopUsb()")
        controller.stopUsb()
    }

    fun startSerial() {
        log("startSerial()")
        controller.startSerial()
    }

    fun stopSerial() {
        log("stopSerial()")
        controller.stopSerial()
    }

    fun startTransaction(
        amount: BigDecimal,
        currency: String,
        enabledEntryModes: Set<BbposEntryMode>,
        enableQuickchip: Boolean
    ) {
        log("startEmv()")

        // Accept the reader's next final confirmation request automatically,
        // then cancel the scope of the job that waited for it.
        prepareForFinalConfirm()

        // HashMap(map) makes a fresh mutable copy, so the controller never holds the map the
        // builder returned.
        val map = startTransactionBbposData(amount, currency, enabledEntryModes, enableQuickchip)
        controller.startEmv(HashMap(map))
    }

    /**
     * At most one auto-confirm coroutine is kept, and it is replaced each time a transaction
     * starts.
     */
    private var finalConfirmJob: Job? = null

    private fun prepareForFinalConfirm() {
        // Without this, a job left from an earlier transaction whose reader never asked would also
        // answer the new request, and the confirmation would be sent twice.
        finalConfirmJob?.cancel()
        // The Unconfined dispatcher runs the coroutine on the calling thread up to its first
        // suspension in first(). That means the subscription is already open when startTransaction
        // goes on to call startEmv, and no early request can be missed.
        finalConfirmJob = CoroutineScope(Dispatchers.Unconfined).launch {
            // Suspends until a RequestFinalConfirm arrives. If none arrives, this coroutine and
            // its subscription end when the next transaction starts.
            this@BbposWrapper.subscribe().consumeAsFlow()
                .filterIsInstance<BbposEvent.RequestFinalConfirm>()
                .first() // onRequestFinalConfirm

            // Always answers true, so a final confirmation is never declined by this wrapper.
            controller.sendFinalConfirmResult(true)

            cancel()
        }
    }

    fun cancelCheckCard() {
        log("cancelCheckCard()")
        controller.cancelCheckCard()
    }

    fun cancelSelectApplication() {
        log("cancelSelectApplication()")
        controller.cancelSelectApplication()
    }

    fun cancelPinEntry() {
        log("cancelPinEntry()")
        controller.cancelPinEntry()
    }

    fun setPinPadButtons(buttonBounds: Map<String, Rect>) {
        log("setPinPadButtons()")
        controller.setPinPadButtons(HashMap(buttonBounds))
    }

    fun authorizeEmvTransaction(emvAuthorization: String) {
        log("sendOnlineProcessResult() - authorization")
        controller.sendOnlineProcessResult(emvAuthorization)
    }

    /**
     * The index is not checked here and goes straight to the controller.
     */
    fun selectApplication(index: Int) {
        log("selectApplication($index)")
        controller.selectApplication(index)
    }
}
