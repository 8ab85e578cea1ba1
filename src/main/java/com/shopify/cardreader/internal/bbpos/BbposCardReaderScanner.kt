/*
 * Turns device-scan events from a shared wrapper into a flow of card reader lists. Each collection
 * subscribes to wrapper events, starts a scan filtered by two name prefixes, maps every scan
 * result to readers through the factory and sends them downstream. A location-permission denial
 * closes the channel with a SecurityException. Any other close stops the scan.
 */
package com.shopify.cardreader.internal.bbpos

import android.bluetooth.BluetoothDevice
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.internal.CardReaderFactory
import com.shopify.cardreader.internal.CardReaderScanner
import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class BbposCardReaderScanner(
    private val wrapper: MutexedBbposWrapper,
    private val cardReaderFactory: CardReaderFactory,
) : CardReaderScanner {

    override suspend fun scan(): Flow<List<CardReader>> = channelFlow {
        // Stop scanning on close, unless the close was caused by a denied location permission
        invokeOnClose { e ->
            if (e !is SecurityException) stopDeviceScan()
        }
        // Subscribing before the scan starts lets the first results reach this collector.
        val events = wrapper.subscribe()
        wrapper.startDeviceScan(listOf(CHIP_AND_SWIPE_PREFIX, TAP_AND_CHIP_PREFIX))
        events.consumeAsFlow().onEach { event ->
            cancelIfLocationPermissionDenied(event)
        }.filterIsInstance<BbposEvent.ScanResult>().map {
            buildCardReaderDevices(devices = it.devices)
        }.collect {
            // trySend does not suspend, so a list is dropped when the buffer is full.
            trySend(it)
        }
    }

    private fun ProducerScope<List<BbposCardReader>>.cancelIfLocationPermissionDenied(event: BbposEvent) {
        if (event is BbposEvent.BluetoothConnectivityError.LocationPermissionDenied) {
            channel.close(SecurityException("Location permission denied"))
        }
    }

    /**
     * Dispatchers.Unconfined runs the stop call at once on the closing thread, up to its first
     * suspension, and the job then cancels itself.
     */
    private fun stopDeviceScan(): Job = CoroutineScope(Dispatchers.Unconfined).launch {
        wrapper.stopDeviceScan()
        cancel()
    }

    /**
     * Readers built here carry no last-connected timestamp, and the output keeps the size and
     * order of the device list.
     */
    private fun buildCardReaderDevices(devices: List<BluetoothDevice>): List<CardReader> {
        return devices.map { device ->
            cardReaderFactory.from(bluetoothDevice = device, lastConnectedTimestamp = null)
        }
    }
}
