/*
 * Wraps a BbposWrapper and a Mutex (BbposMutex unless another is passed) in a
 * MutexedBbposWrapperCommon, then exposes card reader operations that each delegate to that one
 * instance. Most operations are suspend functions returning the BbposEvent that the common
 * instance produces, covering scanning, connecting, session setup, USB and serial links,
 * transactions and their cancellation. Events arrive as ReceiveChannels from subscribe and
 * subscribeAnalytics.
 */
package com.shopify.pos.bbposwrapper

import android.bluetooth.BluetoothDevice
import android.graphics.Rect
import java.math.BigDecimal
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.sync.Mutex

/**
 * The wrapped bbposWrapper stays publicly readable, so callers can reach it directly alongside the
 * delegating methods.
 */
class MutexedBbposWrapper(
    val bbposWrapper: BbposWrapper,
    mutex: Mutex = BbposMutex,
) {
    /**
     * The empty companion gives extension functions a MutexedBbposWrapper.Companion receiver to
     * attach to.
     */
    companion object;

    private val mutexedBbposWrapper = MutexedBbposWrapperCommon(bbposWrapper, mutex)

    /**
     * This is read once, when the object is constructed, and keeps that value afterwards.
     */
    val apiVersion: String = mutexedBbposWrapper.apiVersion

    /**
     * Unlike apiVersion, this getter asks the common instance again on every read, so it reflects
     * the reader's current state.
     */
    val cardInReader: Boolean
        get() = mutexedBbposWrapper.cardInReader

    fun subscribe(): ReceiveChannel<BbposEvent> = mutexedBbposWrapper.subscribe()

    fun subscribeAnalytics(): ReceiveChannel<BbposAnalyticsEvent> = mutexedBbposWrapper.subscribeAnalytics()

    /**
     * With the default of INFINITE_SCAN_DURATION, which is 0, the scan has no time limit.
     */
    suspend fun startDeviceScan(
        cardReaderTypePrefixes: List<String>,
        scanDuration: Int = INFINITE_SCAN_DURATION
    ): BbposEvent = mutexedBbposWrapper.startDeviceScan(cardReaderTypePrefixes, scanDuration)

    /**
     * Unlike the other operations, this returns nothing, and any result from the common instance
     * is dropped.
     */
    suspend fun stopDeviceScan() {
        mutexedBbposWrapper.stopDeviceScan()
    }

    suspend fun connectToDevice(device: BluetoothDevice): BbposEvent = mutexedBbposWrapper.connectToDevice(device)

    suspend fun disconnectDevice(): BbposEvent = mutexedBbposWrapper.disconnectDevice()

    suspend fun initializeSession(token: String): BbposEvent = mutexedBbposWrapper.initializeSession(token)

    suspend fun getDeviceInfo(): BbposEvent = mutexedBbposWrapper.getDeviceInfo()

    suspend fun updateTerminalSetting(tlv: String): BbposEvent = mutexedBbposWrapper.updateTerminalSetting(tlv)

    suspend fun checkTerminalSetting(tag: String): BbposEvent = mutexedBbposWrapper.checkTerminalSetting(tag)

    suspend fun startUsb(): BbposEvent = mutexedBbposWrapper.startUsb()

    suspend fun stopUsb(): BbposEvent = mutexedBbposWrapper.stopUsb()

    suspend fun startSerial(): BbposEvent = mutexedBbposWrapper.startSerial()

    suspend fun stopSerial(): BbposEvent = mutexedBbposWrapper.stopSerial()

    /**
     * The four arguments are forwarded in the same order, with no checks on amount or currency
     * here.
     */
    suspend fun startTransaction(
        amount: BigDecimal,
        currency: String,
        enabledEntryModes: Set<BbposEntryMode>,
        enableQuickchip: Boolean,
    ): BbposEvent = mutexedBbposWrapper.startTransaction(
        amount,
        currency,
        enabledEntryModes,
        enableQuickchip
    )

    suspend fun cancelCheckCard(): BbposEvent = mutexedBbposWrapper.cancelCheckCard()

    suspend fun cancelSelectApplication(): BbposEvent = mutexedBbposWrapper.cancelSelectApplication()

    suspend fun cancelPinEntry(): BbposEvent = mutexedBbposWrapper.cancelPinEntry()

    suspend fun setPinPadButtons(buttonBounds: Map<String, Rect>): BbposEvent = mutexedBbposWrapper.setPinPadButtons(buttonBounds)

    suspend fun authorizeEmvTransaction(emvAuthorization: String): BbposEvent = mutexedBbposWrapper.authorizeEmvTransaction(emvAuthorization)

    suspend fun selectApplication(index: Int): BbposEvent = mutexedBbposWrapper.selectApplication(index)
}

/**
 * Scan duration meaning the scan has no time limit.
 */
const val INFINITE_SCAN_DURATION = 0
