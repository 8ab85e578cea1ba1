/*
 * Keeps a stream of the latest card reader device info by calling getDeviceInfo on the wrapper at
 * a fixed interval and folding in low-battery events between calls. start launches two coroutines
 * in one unconfined scope. One collects wrapper events and publishes each device info result into
 * a state flow. The other runs the polling loop. Battery events only adjust the last published
 * info, and stop cancels both coroutines.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.BatteryStatus
import com.shopify.cardreader.DeviceInfo.BbposDeviceInfo
import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Five minutes expressed in milliseconds, which is 300000.
 */
@OptIn(ExperimentalTime::class)
internal val POLLING_INTERVAL_IN_MS =
    Duration.convert(5.0, DurationUnit.MINUTES, DurationUnit.MILLISECONDS).toLong()

/**
 * Continuously monitors device info reported at the interval defined in [pollingIntervalInMs].
 *
 * This monitor also listens to [BbposEvent.CardReaderBatteryStatus] events to supplement
 * the battery info.
 */
internal class BbposDeviceInfoMonitor(
    private val wrapper: MutexedBbposWrapper,
    private val pollingIntervalInMs: Long = POLLING_INTERVAL_IN_MS,
) {

    // Guards start and stop so that only the call that flips it acts; a second start while polling
    // launches nothing, and stop before start does nothing.
    private val isPolling = AtomicBoolean(false)
    private var scope: CoroutineScope? = null
    // Stays null until the first device info result; deviceInfo filters that null out, so
    // collectors see only real values, and as a state flow it does not re-emit a value equal to
    // the current one.
    private val _deviceInfo = MutableStateFlow<BbposDeviceInfo?>(null)
    val deviceInfo: Flow<BbposDeviceInfo> = _deviceInfo
        .asStateFlow()
        .filterNotNull()

    fun start() {
        if (isPolling.compareAndSet(false, true)) {
            scope = CoroutineScope(Dispatchers.Unconfined).apply {
                launch {
                    wrapper.subscribe().consumeAsFlow().collect {
                        when (it) {
                            is BbposEvent.DeviceInfoResult -> {
                                _deviceInfo.emit(it.deviceInfo.toDomainDeviceInfo())
                            }
                            is BbposEvent.CardReaderBatteryStatus -> {
                                // If no device info has arrived yet, the battery event is dropped
                                // rather than kept for later.
                                _deviceInfo.value?.let { deviceInfo ->
                                    _deviceInfo.emit(
                                        deviceInfo.setBatteryFromEvent(
                                            it
                                        )
                                    )
                                }
                            }
                            else -> Unit
                        }
                    }
                }
                launch {
                    pollForDeviceInfo(pollingIntervalInMs)
                }
            }
        }
    }

    // Calls getDeviceInfo at once, then again after each interval, until the enclosing scope is
    // cancelled; delay is where cancellation takes effect.
    private suspend fun pollForDeviceInfo(pollingIntervalInMs: Long) {
        coroutineScope {
            while (isActive) {
                wrapper.getDeviceInfo()
                delay(pollingIntervalInMs)
            }
        }
    }

    fun stop() {
        if (isPolling.compareAndSet(true, false)) {
            // Cancelling the scope ends both the event collector and the polling loop.
            scope?.cancel()
            scope = null
        }
    }
}

/**
 * Returns a copy with the battery status taken from [batteryEvent] and the battery level
 * capped at the threshold for that status.
 */
fun BbposDeviceInfo.setBatteryFromEvent(
    batteryEvent: BbposEvent.CardReaderBatteryStatus
): BbposDeviceInfo {
    val status = when (batteryEvent) {
        BbposEvent.CardReaderBatteryStatus.Low -> BatteryStatus.LOW
        BbposEvent.CardReaderBatteryStatus.CriticallyLow -> BatteryStatus.CRITICALLY_LOW
    }
    val level = when (batteryEvent) {
        // Caps the level at the status threshold: a reported 42 with Low becomes 10, a reported 3
        // stays 3, and an unknown level becomes 0.
        BbposEvent.CardReaderBatteryStatus.Low -> min(10, batteryLevel ?: 0)
        BbposEvent.CardReaderBatteryStatus.CriticallyLow -> min(5, batteryLevel ?: 0)
    }
    return copy(batteryLevel = level, batteryStatus = status)
}
