/*
 * Keeps at most one delayed coroutine in the given scope. start arms it once, restart swaps the
 * pending wait for a fresh one, and cancel disarms it so that a later start can arm it again with
 * a new callback.
 */
package com.shopify.pos.customerview.common.internal.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This is the default wait of 12.5 seconds.
 */
private const val HEARTBEAT_LOST_DELAY_MILLIS = 12500L

/**
 * Invokes a callback once no heartbeat has been seen for [heartbeatLostDelay]
 * milliseconds; [restart] resets the wait.
 */
internal class HeartbeatMonitorJob(
    private val scope: CoroutineScope,
    private val heartbeatLostDelay: Long = HEARTBEAT_LOST_DELAY_MILLIS,
) {
    private var job: Job? = null
    private lateinit var heartbeatLostCallback: () -> Unit

    fun start(callback: () -> Unit) {
        // While a job exists, calls are ignored along with their callback, so the first callback
        // stays until cancel is called.
        if (job == null) {
            heartbeatLostCallback = callback
            job = performStart()
        }
    }

    private fun performStart(): Job = scope.launch {
        delay(heartbeatLostDelay)
        // The callback runs only if the delay finishes without being cancelled. job is not cleared
        // afterwards, so start stays a no-op until cancel is called.
        heartbeatLostCallback()
    }

    fun restart() {
        // Only restart if started
        if (job != null) {
            cancel()
            job = performStart()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
