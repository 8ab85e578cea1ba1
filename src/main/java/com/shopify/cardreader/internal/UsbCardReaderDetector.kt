/*
 * Detects when supported USB card readers are attached or detached by turning system USB
 * broadcasts into a channel of card reader events. When the flow starts, devices that are already
 * attached are first emitted as attached events. Each event is then kept only if it is a known
 * reader and wrapped by the card reader factory. The producer is launched in the given scope at
 * construction, and each call to subscribe returns that same channel.
 */
package com.shopify.cardreader.internal

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED
import android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED
import android.os.Parcelable
import com.shopify.cardreader.CardReaderAttachmentEvent
import com.shopify.cardreader.CardReaderDetector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.produceIn

internal class UsbCardReaderDetector(
    context: Context,
    usbDeviceManager: UsbDeviceManager,
    cardReaderFactory: CardReaderFactory,
    producerScope: CoroutineScope,
) : CardReaderDetector {

    /**
     * The application context keeps the broadcast registration independent of whichever component
     * context was passed in.
     */
    private val channel: ReceiveChannel<CardReaderAttachmentEvent> =
        context.applicationContext.observeBroadcast(
            arrayOf(ACTION_USB_DEVICE_ATTACHED, ACTION_USB_DEVICE_DETACHED),
            1000
        ).map {
            // Only the two registered actions arrive here, so any action other than attached is
            // treated as a detach.
            UsbDeviceAttachmentEvent(
                usbDevice = it.usbDevice,
                isAttached = it.action == ACTION_USB_DEVICE_ATTACHED
            )
        }.onStart {
            // when collection starts, report devices that are already attached
            usbDeviceManager.getAttachedUsbDevices().forEach { emit(UsbDeviceAttachmentEvent(it, true)) }
        }.filter {
            // select card readers among all usb devices
            it.isCardReader
        }.map {
            // turn the usb event into a card reader attachment event
            CardReaderAttachmentEvent(
                cardReader = cardReaderFactory.from(it.usbDevice),
                attached = it.isAttached
            )
        }.produceIn(producerScope)

    override fun subscribe(): ReceiveChannel<CardReaderAttachmentEvent> {
        return channel
    }

    /**
     * The cast throws if the intent carries no UsbDevice extra.
     */
    private val Intent.usbDevice: UsbDevice
        get() = getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as UsbDevice

    /**
     * A device is a reader only when both IDs match one enum entry, for example vendor 5538 with
     * product 257.
     */
    private val UsbDeviceAttachmentEvent.isCardReader: Boolean
        get() = usbDevice.let { UsbCardReaderType.get(it.vendorId, it.productId) } != null

    private class UsbDeviceAttachmentEvent(
        val usbDevice: UsbDevice,
        val isAttached: Boolean
    )
}
