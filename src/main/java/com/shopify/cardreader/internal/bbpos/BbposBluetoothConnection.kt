/*
 * Connects to a Bluetooth BBPOS reader in two steps through the shared MutexedBbposWrapper.
 * connectToDevice opens the link, and only when it answers BluetoothDeviceConnected does
 * initializeSession run with the caller's token. Each event the wrapper returns is mapped to a
 * ConnectionResult. The reader type is worked out once, from the prefix of the upper-cased
 * Bluetooth name, and disconnect goes through the same wrapper.
 */
package com.shopify.cardreader.internal.bbpos

import android.bluetooth.BluetoothDevice
import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.internal.log
import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper

internal const val BBPOS_READER_PREFIX_SHOPIFY = "SHOPIFY"

internal const val BBPOS_READER_PREFIX_CHB: String = "CHB"

internal const val BBPOS_READER_PREFIX_TAP_AND_CHIP = "TAP & CHIP"

// BbposConnection for Bluetooth attached BBPOS devices.
internal class BbposBluetoothConnection(
    private val mutexedBbposWrapper: MutexedBbposWrapper,
    private val bluetoothDevice: BluetoothDevice,
) : BbposConnection {
    /**
     * Read once, when the object is built, from the BluetoothDevice.
     */
    override val deviceName = bluetoothDevice.name

    /**
     * Matching is on the upper-cased name, so case does not matter: "chb1" becomes "CHB1" and
     * gives CHIP_AND_SWIPE, "Tap & Chip 2" gives TAP_AND_CHIP, and any other prefix gives UNKNOWN.
     */
    override val deviceType: CardReaderType = deviceName.toUpperCase().let { deviceName ->
        when {
            deviceName.startsWith(BBPOS_READER_PREFIX_CHB) || deviceName.startsWith(
                BBPOS_READER_PREFIX_SHOPIFY
            ) -> CardReaderType.CHIP_AND_SWIPE
            deviceName.startsWith(BBPOS_READER_PREFIX_TAP_AND_CHIP) -> CardReaderType.TAP_AND_CHIP
            else -> CardReaderType.UNKNOWN
        }
    }

    // Establish connection with the device so cards can be read with it..
    override suspend fun connect(connectionToken: String): ConnectionResult {
        var error: ConnectionResult.Error?
        run {
            // The event that answered connectToDevice decides the result. Every branch assigns
            // error, and null means connected.
            when (val event = mutexedBbposWrapper.connectToDevice(bluetoothDevice)) {
                is BbposEvent.BluetoothDeviceConnected -> error = null
                // Losing the link during connect counts as a communication error and has no result
                // of its own.
                BbposEvent.BluetoothDeviceDisconnected,
                BbposEvent.CommunicationError -> {
                    error = ConnectionResult.Error.CommunicationError
                }
                BbposEvent.BluetoothConnectivityError.BatteryCriticallyLow -> {
                    error = ConnectionResult.Error.LowBattery
                }
                BbposEvent.BluetoothConnectivityError.ReaderPairedWithAnotherDevice -> {
                    error = ConnectionResult.Error.PairedWithOtherDevice
                }
                BbposEvent.BluetoothConnectivityError.LocationPermissionDenied -> {
                    error = ConnectionResult.Error.MissingPermission
                }
                else -> {
                    log("Unknown error while trying to connect to BT reader: $event")
                    error = ConnectionResult.Error.Unknown
                }
            }

            // If we have no errors till now, initialize the session.
            if (error == null) {
                // The event that answered initializeSession decides. An unexpected event
                // disconnects the reader before Initialization is returned.
                return when (val sessionInitializationMessage = mutexedBbposWrapper.initializeSession(connectionToken)) {
                    BbposEvent.SessionInitialized -> ConnectionResult.Success
                    // This failure returns without calling disconnect; only the branch below tears
                    // the link down.
                    BbposEvent.CommunicationError -> ConnectionResult.Error.CommunicationError
                    else -> {
                        log("Unknown error while trying to connect to BT reader: $sessionInitializationMessage")
                        disconnect()
                        ConnectionResult.Error.Initialization
                    }
                }
            }
            // Reached only when the link step failed. The session step is then skipped and its
            // error is returned.
            return error
        }
    }

    /**
     * Forwards to the wrapper; this class keeps no connection state of its own.
     */
    override suspend fun disconnect() {
        mutexedBbposWrapper.disconnectDevice()
    }
}
