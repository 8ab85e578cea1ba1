/*
 * Runs a coroutine loop that waits pingInterval, then either calls the ping delegate and counts
 * the ping as unanswered, or, once HEARTBEAT_MISS_THRESHOLD is reached, calls the dropped listener
 * on every later tick. onServerMessageReceived restarts the loop on the stored scope, which resets
 * the count, and stop cancels it.
 */
package com.shopify.pos.customerview.common.internal.client

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Manages the heartbeat mechanism on the client(customer display) side to ensure connection
 * health with the server.
 *
 * @property pingInterval The interval, in milliseconds, at which ping messages are sent.
 */
class ClientHeartbeatManager(
    private val pingInterval: Long = HEARTBEAT_INTERVAL_MILLISECONDS,
) {
    private var job: Job? = null
    private lateinit var scope: CoroutineScope
    private lateinit var pingDelegate: suspend () -> Unit
    private lateinit var heartbeatDroppedListener: suspend () -> Unit
    private var unansweredPingCount = 0

    fun start(
        scope: CoroutineScope,
        pingDelegate: suspend () -> Unit,
        heartbeatDroppedListener: suspend () -> Unit,
    ) {
        // While a loop is running, repeated calls are ignored and the first delegates stay in
        // place.
        if (job == null) {
            this.pingDelegate = pingDelegate
            this.heartbeatDroppedListener = heartbeatDroppedListener
            this.scope = scope
            job = performStart(scope)
        }
    }

    private fun performStart(scope: CoroutineScope) =
        scope.launch {
            unansweredPingCount = 0
            while (isActive) {
                delay(pingInterval)
                // With the defaults, pings go out at 5 s and 10 s, and from 15 s the listener
                // fires every 5 s until a server message arrives or stop is called.
                if (unansweredPingCount < HEARTBEAT_MISS_THRESHOLD) {
                    try {
                        pingDelegate()
                        unansweredPingCount++
                    } catch (e: IOException) {
                        Timber.e(e)
                    }
                } else {
                    heartbeatDroppedListener()
                }
            }
        }

    fun stop() {
        job?.cancel()
        job = null
    }

    fun onServerMessageReceived() {
        // This check keeps the uninitialized scope from being read before start and turns the call
        // into a no-op after stop.
        if (job != null) {
            job?.cancel()
            job = performStart(scope)
        }
    }
}
