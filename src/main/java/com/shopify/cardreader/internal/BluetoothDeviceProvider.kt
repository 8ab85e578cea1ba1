/*
 * Emits the set of bonded Bluetooth devices: once when collection starts if the adapter is
 * enabled, then again on each adapter-state broadcast reporting the adapter on. The set is empty
 * when permission or the Bluetooth feature is missing.
 */
package com.shopify.cardreader.internal

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart

/**
 * This class is responsible to filter and provide the list of paired Bluetooth devices
 * using a [Flow].
 */
@ExperimentalCoroutinesApi
internal class BluetoothDeviceProvider(
    context: Context,
    private val bluetoothAdapter: BluetoothAdapter?
) {

    val bluetoothDevices: Flow<Set<BluetoothDevice>> =
        context.applicationContext.observeBroadcast(arrayOf(BluetoothAdapter.ACTION_STATE_CHANGED)).mapNotNull { intent ->
            val adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            // mapNotNull drops the null, so off or turning-on states emit nothing rather than an
            // empty set.
            if (adapterState != BluetoothAdapter.STATE_ON) null else getBondedBluetoothDevices(context)
        }.onStart {
            // A null adapter counts as disabled, so nothing is emitted at start.
            getBondedBluetoothDevices(context).takeIf { bluetoothAdapter?.isEnabled ?: false }?.let { emit(it) }
        }

    @VisibleForTesting
    internal fun getBondedBluetoothDevices(context: Context): Set<BluetoothDevice> {
        // Both the BLUETOOTH permission and the system feature are required; otherwise an empty
        // set is returned without reading the adapter.
        return if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED
            && context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
        ) {
            bluetoothAdapter?.bondedDevices ?: emptySet()
        } else {
            emptySet()
        }
    }
}
