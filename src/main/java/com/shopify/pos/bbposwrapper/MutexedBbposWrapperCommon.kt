/*
 * Serializes calls to a card reader wrapper behind a mutex and turns each callback-style reader
 * call into a suspending call that returns one event. Every public operation takes the lock, then
 * whileHandlingEvents subscribes to the event stream, fires the reader call, and waits for the
 * first event whose type is in that operation's accepted list. A CommunicationError can be retried
 * with a pause between attempts. A final CommunicationError runs the disconnector that the last
 * successful Bluetooth, USB or serial start stored.
 */
package com.shopify.pos.bbposwrapper

import android.bluetooth.BluetoothDevice
import android.graphics.Rect
import java.math.BigDecimal
import kotlin.reflect.KClass
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The mutex defaults to BbposMutex, so instances built without an explicit lock all use that same
 * object for exclusion.
 */
class MutexedBbposWrapperCommon  internal constructor(
    internal val bbposWrapper: BbposWrapper,
    internal val mutex: Mutex = BbposMutex,
) {
    companion object {
        /**
         * Counts total tries, including the first: attempts becomes 1, 2 and 3 in turn, and 1 < 3
         * and 2 < 3 retry while 3 < 3 stops. So the reader call runs at most three times.
         */
        private const val REQUEST_ATTEMPTS = 3
        /**
         * With three attempts, a request that keeps failing spends up to two pauses, or 6 s,
         * waiting on top of the reader's own response time.
         */
        private const val RETRY_DELAY_IN_MS = 3000L
        /**
         * Used only by connectToDevice. When it expires, the wait yields a synthesized
         * CommunicationError instead of a reader event.
         */
        private const val CONNECT_TIMEOUT_MS = 30000L
    }

    /**
     * Read once at construction, so later changes in the wrapper's value are not reflected.
     */
    val apiVersion: String = bbposWrapper.apiVersion

    fun subscribe() = bbposWrapper.subscribe()

    fun subscribeAnalytics() = bbposWrapper.subscribeAnalytics()

    /**
     * Returns the first event matching responseEventTypes. Retries only happen if
     * CommunicationError is in that list, because any other event type is filtered out before
     * shouldTryAgain sees it. A timeoutMs of 0 or less means wait with no limit.
     */
    private suspend fun whileHandlingEvents(
        name: String,
        vararg responseEventTypes: KClass<out BbposEvent>,
        skipRetry: Boolean = false,
        timeoutMs: Long = 0L,
        block: () -> Unit
    ): BbposEvent {
        var attempts = 0
        while (true) {
            // Subscribe before triggering the reader call so its response isn't missed
            val channel = subscribe()
            // block is a plain non-suspending call, and it is invoked again on every retry with
            // the same arguments.
            block()

            val event = if (timeoutMs > 0L) {
                // withTimeoutOrNull returns null on expiry, which is mapped to CommunicationError.
                // That error then goes through the same retry and disconnector handling as a real
                // one.
                withTimeoutOrNull(timeoutMs) {
                    nextEvent(channel, name, responseEventTypes)
                } ?: BbposEvent.CommunicationError
            } else {
                nextEvent(channel, name, responseEventTypes)
            }

            // With skipRetry, the first matching event is final even if it is a
            // CommunicationError.
            val retry = if (!skipRetry) {
                shouldTryAgain(
                    event,
                    ++attempts
                )
            } else {
                false
            }

            if (!retry) {
                // The disconnector is null until a connect or start succeeds. After that it stays
                // set, so a later failure runs the most recent transport's disconnect.
                if (event == BbposEvent.CommunicationError) {
                    disconnector?.invoke()
                }
                return event
            }

            delay(RETRY_DELAY_IN_MS)
        }
    }

    /**
     * Matches with isInstance, so listing a parent type such as Transaction also accepts its
     * subtypes. Non-matching events are dropped from this channel. consumeAsFlow cancels the
     * channel once first() completes or the wait is cancelled, which ends that attempt's
     * subscription.
     */
    private suspend fun nextEvent(
        channel: ReceiveChannel<BbposEvent>,
        stateName: String,
        responseEventTypes: Array<out KClass<out BbposEvent>>
    ): BbposEvent {
        return channel
            .consumeAsFlow()
            .filter { event -> responseEventTypes.any { it.isInstance(event) } }
            .first()
    }

    /**
     * Only a CommunicationError is retried; any other event, success or error, ends the loop at
     * once.
     */
    private fun shouldTryAgain(
        event: BbposEvent,
        attemptsTried: Int
    ) = event == BbposEvent.CommunicationError && (attemptsTried < REQUEST_ATTEMPTS)

    /**
     * Read straight from the wrapper without taking the mutex, so it can be read while another
     * operation holds the lock.
     */
    val cardInReader: Boolean
        get() = bbposWrapper.cardInReader

    /**
     * CommunicationError is not accepted here, so the call waits until one of the three scan
     * outcomes arrives, with no timeout and no retry.
     */
    suspend fun startDeviceScan(
        cardReaderTypePrefixes: List<String>,
        scanDuration: Int
    ): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "startDeviceScan",
                BbposEvent.ScanResult::class,
                BbposEvent.DeviceScanTimeout::class,
                BbposEvent.BluetoothConnectivityError::class,
            ) {
                bbposWrapper.startDeviceScan(cardReaderTypePrefixes.toTypedArray(), scanDuration)
            }
        }
    }

    /**
     * Holds the lock so the stop cannot interleave with another operation, but it waits for no
     * event.
     */
    suspend fun stopDeviceScan() {
        mutex.withLock {
            bbposWrapper.stopDeviceScan()
        }
    }

    /**
     * Set only after a connect or start reports success. whileHandlingEvents invokes it when an
     * operation ends on CommunicationError.
     */
    private var disconnector: (() -> Unit)? = null

    suspend fun connectToDevice(device: BluetoothDevice): BbposEvent {
        mutex.withLock {
            // Retries are skipped, so one connection attempt is made. A timeout after 30 s becomes
            // CommunicationError, and that runs any disconnector left from an earlier connection.
            val result = whileHandlingEvents(
                "connectToDevice",
                BbposEvent.BluetoothDeviceConnected::class,
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.BluetoothConnectivityError::class,
                BbposEvent.CommunicationError::class,
                BbposEvent.UnknownError::class,
                skipRetry = true,
                timeoutMs = CONNECT_TIMEOUT_MS
            ) {
                bbposWrapper.connectToDevice(device)
            }

            // Only a confirmed Bluetooth connection installs a disconnector that closes this
            // device.
            if (result is BbposEvent.BluetoothDeviceConnected) {
                disconnector = { bbposWrapper.disconnectDevice() }
            }

            return result
        }
    }

    /**
     * Waits only for a Bluetooth disconnect event, with no timeout, so the call suspends until the
     * reader reports one.
     */
    suspend fun disconnectDevice(): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "disconnectDevice",
                BbposEvent.BluetoothDeviceDisconnected::class,
                skipRetry = true,
            ) {
                bbposWrapper.disconnectDevice()
            }
        }
    }

    /**
     * Disconnect events are accepted, so losing the link ends the wait instead of leaving it
     * hanging. A CommunicationError is retried up to three attempts.
     */
    suspend fun initializeSession(token: String): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "initializeSession",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.SessionInitialized::class,
                BbposEvent.SessionError::class,
                BbposEvent.CommunicationError::class,
            ) {
                bbposWrapper.initializeSession(token)
            }
        }
    }

    suspend fun getDeviceInfo(): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "getDeviceInfo",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.DeviceInfoResult::class,
                BbposEvent.DeviceInfoResultError::class,
                BbposEvent.CommunicationError::class,
                BbposEvent.UnknownError::class,
            ) {
                bbposWrapper.getDeviceInfo()
            }
        }
    }

    suspend fun updateTerminalSetting(tlv: String): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "updateTerminalSetting",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.TerminalSettingsApplied::class,
                BbposEvent.CommunicationError::class,
                BbposEvent.UnknownError::class,
            ) {
                bbposWrapper.updateTerminalSetting(tlv)
            }
        }
    }

    suspend fun checkTerminalSetting(tag: String): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "checkTerminalSetting",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.TerminalSettingResult::class,
                BbposEvent.CommunicationError::class,
                BbposEvent.UnknownError::class,
            ) {
                bbposWrapper.checkTerminalSetting(tag)
            }
        }
    }

    suspend fun startUsb(): BbposEvent {
        mutex.withLock {
            // Unlike the Bluetooth connect, this retries on CommunicationError and has no timeout.
            // Because the disconnector is only installed after success, a failure here runs the
            // previous one.
            val result = whileHandlingEvents(
                "startUsb",
                BbposEvent.UsbDeviceConnected::class,
                BbposEvent.UsbConnectivityError::class,
                BbposEvent.CommunicationError::class,
                BbposEvent.UnknownError::class,
            ) {
                bbposWrapper.startUsb()
            }

            if (result is BbposEvent.UsbDeviceConnected) {
                disconnector = { bbposWrapper.stopUsb() }
            }

            return result
        }
    }

    /**
     * Accepts only the USB disconnect event and waits without a timeout.
     */
    suspend fun stopUsb(): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "stopUsb",
                BbposEvent.UsbDeviceDisconnected::class,
            ) {
                bbposWrapper.stopUsb()
            }
        }
    }

    suspend fun startSerial(): BbposEvent {
        mutex.withLock {
            val result = whileHandlingEvents(
                "startSerial",
                BbposEvent.SerialDeviceConnected::class,
                BbposEvent.SerialConnectivityError::class,
                BbposEvent.CommunicationError::class,
                BbposEvent.UnknownError::class,
            ) {
                bbposWrapper.startSerial()
            }

            if (result is BbposEvent.SerialDeviceConnected) {
                // The serial disconnector is a no-op, so a later CommunicationError leaves the
                // serial link alone but still replaces any earlier disconnector.
                disconnector = {}
            }

            return result
        }
    }

    suspend fun stopSerial(): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "stopSerial",
                BbposEvent.SerialDeviceDisconnected::class,
                BbposEvent.SerialConnectivityError::class,
                BbposEvent.CommunicationError::class,
                BbposEvent.UnknownError::class,
            ) {
                bbposWrapper.stopSerial()
            }
        }
    }

    /**
     * Returns the first progress event, such as WaitingForCard or RequestPinEntry, not the final
     * outcome. The caller continues with the method that answers that event.
     */
    suspend fun startTransaction(
        amount: BigDecimal,
        currency: String,
        enabledEntryModes: Set<BbposEntryMode>,
        enableQuickchip: Boolean
    ): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "startTransaction",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.RemoveCard::class,
                BbposEvent.WaitingForCard::class,
                BbposEvent.PaymentProcessing::class,
                BbposEvent.SelectApplication::class,
                BbposEvent.RequestPinEntry::class,
                BbposEvent.Transaction::class,
                BbposEvent.CommunicationError::class,
            ) {
                bbposWrapper.startTransaction(amount, currency, enabledEntryModes, enableQuickchip)
            }
        }
    }

    /**
     * Transaction.NoIccError is listed alone, so other Transaction subtypes do not end this wait.
     */
    suspend fun cancelCheckCard(): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "cancelCheckCard",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.CardRemoved::class,
                BbposEvent.CheckCardCancelled::class,
                BbposEvent.Transaction.NoIccError::class,
                BbposEvent.CommunicationError::class,
            ) {
                bbposWrapper.cancelCheckCard()
            }
        }
    }

    /**
     * No disconnect events are accepted here, so a lost link surfaces only as CommunicationError
     * or not at all.
     */
    suspend fun cancelSelectApplication(): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "cancelSelectApplication",
                BbposEvent.RequestPinEntry::class,
                BbposEvent.RequestFinalConfirm::class,
                BbposEvent.CommunicationError::class,
            ) {
                bbposWrapper.cancelSelectApplication()
            }
        }
    }

    suspend fun cancelPinEntry(): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "cancelPinEntry",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.CardRemoved::class,
                BbposEvent.PinEntryResult::class,
                BbposEvent.CommunicationError::class,
            ) {
                bbposWrapper.cancelPinEntry()
            }
        }
    }

    /**
     * PinEntryResult and RemoveCard are accepted, so the call can return a later stage of the flow
     * instead of PinPadButtonsSet.
     */
    suspend fun setPinPadButtons(buttonBounds: Map<String, Rect>): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "setPinPadButtons",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.RemoveCard::class,
                BbposEvent.PinPadButtonsSet::class,
                BbposEvent.PinEntryResult::class,
                BbposEvent.CommunicationError::class,
            ) {
                bbposWrapper.setPinPadButtons(buttonBounds)
            }
        }
    }

    /**
     * Accepts decline, capture, void and Transaction outcomes. The caller branches on the returned
     * type to decide the next step.
     */
    suspend fun authorizeEmvTransaction(emvAuthorization: String): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "authorizeEmvTransaction",
                BbposEvent.PaymentDeclined::class,
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.CardRemoved::class,
                BbposEvent.RequestCapture::class,
                BbposEvent.Transaction::class,
                BbposEvent.CommunicationError::class,
                BbposEvent.RequestVoid::class,
            ) {
                bbposWrapper.authorizeEmvTransaction(emvAuthorization)
            }
        }
    }

    /**
     * The index is passed through unchanged; range checking is left to the wrapper.
     */
    suspend fun selectApplication(index: Int): BbposEvent {
        mutex.withLock {
            return whileHandlingEvents(
                "selectApplication",
                BbposEvent.BluetoothDeviceDisconnected::class,
                BbposEvent.UsbDeviceDisconnected::class,
                BbposEvent.CardRemoved::class,
                BbposEvent.RequestPinEntry::class,
                BbposEvent.RequestAuth::class,
                BbposEvent.RequestSale::class,
                BbposEvent.CommunicationError::class,
            ) {
                bbposWrapper.selectApplication(index)
            }
        }
    }
}
