/*
 * Connects the reader built into the device over its serial port. startSerial's answer decides
 * whether to go on. The session is then initialised with the connection token, and sessionResult
 * turns the reader's answer into a ConnectionResult, calling disconnect (stopSerial) on a failed
 * initialisation.
 */
package com.shopify.cardreader.internal.bbpos

import android.content.Context
import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionResult
import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper

/**
 * BbposConnection for the reader built into a BBPOS device, on its serial port.
 */
internal class BbposSerialConnection(
    private val context: Context,
    private val bbposWrapper: MutexedBbposWrapper,
) : BbposConnection {

    override val deviceName: String = "BBPOS Serial"

    override val deviceType: CardReaderType = CardReaderType.CYPRESS

    override suspend fun connect(connectionToken: String): ConnectionResult {
        // Any other answer, including other serial errors, becomes Unknown and returns without
        // stopping serial.
        when (bbposWrapper.startSerial()) {
            BbposEvent.SerialDeviceConnected -> Unit
            BbposEvent.SerialConnectivityError.SerialDevicePermissionDenied -> return ConnectionResult.Error.MissingPermission
            BbposEvent.CommunicationError -> return ConnectionResult.Error.CommunicationError
            else -> return ConnectionResult.Error.Unknown
        }
        return sessionResult(bbposWrapper.initializeSession(connectionToken)) { disconnect() }
    }

    override suspend fun disconnect() {
        bbposWrapper.stopSerial()
    }
}
