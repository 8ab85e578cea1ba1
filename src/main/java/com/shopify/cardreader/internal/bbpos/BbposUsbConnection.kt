/*
 * Connects a BBPOS reader on USB. connect checks the USB permission, asks for it only when it is
 * missing, then starts USB and initialises the session. sessionResult, which the serial connection
 * uses too, maps the reader's answer to initializeSession and stops the link on any failure other
 * than a communication error.
 */
package com.shopify.cardreader.internal.bbpos

import android.content.Context
import android.hardware.usb.UsbDevice
import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.internal.UsbCardReaderType
import com.shopify.cardreader.internal.UsbDeviceManager
import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper

/**
 * BbposConnection for a BBPOS reader on USB: asks for the USB permission, starts USB, then the
 * session.
 */
internal class BbposUsbConnection(
    private val context: Context,
    private val usbDevice: UsbDevice,
    private val bbposWrapper: MutexedBbposWrapper,
    private val usbDeviceManager: UsbDeviceManager,
) : BbposConnection {

    /**
     * Falls back to the system device name when the device reports no product name.
     */
    override val deviceName: String = usbDevice.productName ?: usbDevice.deviceName

    /**
     * Looked up by vendor and product id; a pair that UsbCardReaderType does not know gives
     * UNKNOWN.
     */
    override val deviceType: CardReaderType =
        when (UsbCardReaderType.get(usbDevice.vendorId, usbDevice.productId)) {
            UsbCardReaderType.CHIP_AND_SWIPE -> CardReaderType.CHIP_AND_SWIPE
            UsbCardReaderType.TAP_AND_CHIP -> CardReaderType.TAP_AND_CHIP
            null -> CardReaderType.UNKNOWN
        }

    override suspend fun connect(connectionToken: String): ConnectionResult {
        // The permission is requested only when the check fails, and a refusal returns before USB
        // is started.
        if (!usbDeviceManager.checkPermissionFor(usbDevice) && !usbDeviceManager.requestPermissionFor(usbDevice)) {
            return ConnectionResult.Error.MissingPermission
        }
        when (bbposWrapper.startUsb()) {
            BbposEvent.UsbDeviceConnected -> Unit
            BbposEvent.UsbConnectivityError.UsbDevicePermissionDenied -> return ConnectionResult.Error.MissingPermission
            BbposEvent.CommunicationError -> return ConnectionResult.Error.CommunicationError
            else -> return ConnectionResult.Error.Unknown
        }
        return sessionResult(bbposWrapper.initializeSession(connectionToken)) { disconnect() }
    }

    override suspend fun disconnect() {
        bbposWrapper.stopUsb()
    }
}

/**
 * The connection result for the reader's answer to initializeSession; any failure but a
 * communication error disconnects first.
 */
internal suspend fun sessionResult(event: BbposEvent, disconnect: suspend () -> Unit): ConnectionResult =
    when (event) {
        BbposEvent.SessionInitialized -> ConnectionResult.Success
        // No disconnect on this answer, so the link stays up.
        BbposEvent.CommunicationError -> ConnectionResult.Error.CommunicationError
        else -> {
            // Any other answer, for example a failed or rejected session, stops the link first and
            // then reports Initialization.
            disconnect()
            ConnectionResult.Error.Initialization
        }
    }
