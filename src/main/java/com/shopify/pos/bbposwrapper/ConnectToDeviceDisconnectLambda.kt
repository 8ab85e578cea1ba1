package com.shopify.pos.bbposwrapper

import android.bluetooth.BluetoothDevice

import kotlin.coroutines.Continuation

// Disconnects the current device as part of connecting to a new one
internal class ConnectToDeviceDisconnectLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val device: BluetoothDevice
) : () -> Unit {
    /**
     * The captured device is not passed on; this disconnects whatever is currently connected.
     */
    override fun invoke() {
        common.bbposWrapper.disconnectDevice()
    }
}
