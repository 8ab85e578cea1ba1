/*
 * Defers connecting to a Bluetooth device: invoking it hands the stored BluetoothDevice to
 * common's bbposWrapper.connectToDevice, unchanged.
 */
package com.shopify.pos.bbposwrapper

import android.bluetooth.BluetoothDevice

import kotlin.coroutines.Continuation

internal class ConnectToDeviceLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val device: BluetoothDevice
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.connectToDevice(device)
    }
}
