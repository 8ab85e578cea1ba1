/*
 * Builds CardReader objects for serial, USB, Bluetooth and Stripe readers and caches each under a
 * string key, so asking again for the same device returns the same instance. BBPOS readers share
 * the injected wrapper and OTA controller and differ only in connection, connection interface and
 * card-in-reader detector. Stripe readers use the Stripe wrapper instead. Arguments passed for a
 * key that is already cached, such as lastConnectedTimestamp, have no effect.
 */
package com.shopify.cardreader.internal

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.hardware.usb.UsbDevice
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.ConnectionInterface
import com.shopify.cardreader.internal.bbpos.BbposBluetoothConnection
import com.shopify.cardreader.internal.bbpos.BbposCardReader
import com.shopify.cardreader.internal.bbpos.BbposSerialConnection
import com.shopify.cardreader.internal.bbpos.BbposUsbConnection
import com.shopify.cardreader.internal.bbpos.CardInReaderDetectorFactoryImpl
import com.shopify.cardreader.internal.bbpos.UnsupportedCardInReaderDetectorFactory
import com.shopify.cardreader.internal.stripe.StripeBluetoothConnection
import com.shopify.cardreader.internal.stripe.StripeCardReader
import com.shopify.pos.bbposwrapper.BlockingBbposOtaController
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import com.shopify.pos.stripewrapper.StripeWrapper
import com.stripe.stripeterminal.external.models.Reader

/**
 * Fixed key, so a factory holds at most one serial reader.
 */
private const val CACHE_KEY_SERIAL = "serial"

internal class CardReaderFactory(
    private val context: Context,
    private val mutexedBbposWrapper: MutexedBbposWrapper,
    private val stripeWrapper: StripeWrapper,
    private val blockingBbposOtaController: BlockingBbposOtaController,
    private val usbDeviceManager: UsbDeviceManager
) {
    /**
     * One map holds readers of every kind, keyed by serial constant, USB key, Bluetooth address or
     * Stripe serial number; this class never removes entries.
     */
    private val cardReaderCache: MutableMap<String, CardReader> = mutableMapOf()

    /**
     * Unlike the USB and Bluetooth readers, the serial reader gets a detector factory of the
     * unsupported kind and never a last-connected timestamp.
     */
    fun serial(): CardReader {
        return cardReaderCache.getOrPut(CACHE_KEY_SERIAL) {
            BbposCardReader(
                bbposWrapper = mutexedBbposWrapper,
                blockingBbposOtaController = blockingBbposOtaController,
                connection = BbposSerialConnection(context, mutexedBbposWrapper),
                connectionInterface = ConnectionInterface.Serial,
                cardInReaderDetectorFactory = UnsupportedCardInReaderDetectorFactory(),
                lastConnectedTimestamp = null
            ).also { cardReaderCache[CACHE_KEY_SERIAL] = it }
        }
    }

    /**
     * Keyed by getKey, so the same physical device reported with a new deviceId gets a new reader.
     */
    fun from(usbDevice: UsbDevice): CardReader {
        return cardReaderCache.getOrPut(key = usbDevice.getKey()) {
            BbposCardReader(
                bbposWrapper = mutexedBbposWrapper,
                blockingBbposOtaController = blockingBbposOtaController,
                connection = BbposUsbConnection(
                    context = context,
                    usbDevice = usbDevice,
                    bbposWrapper = mutexedBbposWrapper,
                    usbDeviceManager = usbDeviceManager
                ),
                connectionInterface = ConnectionInterface.Usb,
                cardInReaderDetectorFactory = CardInReaderDetectorFactoryImpl(mutexedBbposWrapper),
                lastConnectedTimestamp = null,
            )
        }
    }

    /**
     * The timestamp is used only when the reader is first created for this address.
     */
    fun from(bluetoothDevice: BluetoothDevice, lastConnectedTimestamp: Long?): CardReader {
        return cardReaderCache.getOrPut(key = bluetoothDevice.address) {
            BbposCardReader(
                bbposWrapper = mutexedBbposWrapper,
                blockingBbposOtaController = blockingBbposOtaController,
                connection = BbposBluetoothConnection(mutexedBbposWrapper, bluetoothDevice),
                connectionInterface = ConnectionInterface.Bluetooth(bluetoothDevice.address),
                cardInReaderDetectorFactory = CardInReaderDetectorFactoryImpl(mutexedBbposWrapper),
                lastConnectedTimestamp = lastConnectedTimestamp,
            )
        }
    }

    fun from(stripeReader: Reader, lastConnectedTimestamp: Long?): CardReader {
        // Throws NullPointerException for a reader with no serial number, before the cache is
        // consulted.
        val serialNumber = stripeReader.serialNumber!!
        return cardReaderCache.getOrPut(key = serialNumber) {
            StripeCardReader(
                stripeWrapper = stripeWrapper,
                stripeConnection = StripeBluetoothConnection(stripeWrapper, stripeReader),
                connectionInterface = ConnectionInterface.Bluetooth(serialNumber),
                lastConnectedTimestamp = lastConnectedTimestamp,
            )
        }
    }

    /**
     * For example, name "/dev/bus/usb/001/002", id 1002, vendor 1234, product 5678 gives
     * "/dev/bus/usb/001/002-1002-1234-5678".
     */
    private fun UsbDevice.getKey() = "$deviceName-$deviceId-$vendorId-$productId"
}
