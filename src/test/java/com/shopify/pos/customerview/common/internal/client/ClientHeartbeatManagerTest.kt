/*
 * Drives ClientHeartbeatManager on virtual time to check how pings are counted and when the
 * heartbeat is lost.
 */
package com.shopify.pos.customerview.common.internal.client

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class ClientHeartbeatManagerTest {

    @Test
    fun twoUnansweredPingsThenTheHeartbeatIsLostUnlessTheServerSpeaks() = runTest {
        var pings = 0
        var drops = 0
        val manager = ClientHeartbeatManager(pingInterval = 100)
        manager.start(backgroundScope, { pings++ }, { drops++ })

        // With a 100 ms interval, 250 ms covers the pings at 100 and 200.
        advanceTimeBy(250)
        assertEquals(2 to 0, pings to drops)
        // Resetting the count lets two more pings go out; the next tick, with two pings
        // unanswered, reports the drop instead of pinging.
        manager.onServerMessageReceived()
        advanceTimeBy(250)
        assertEquals(4 to 0, pings to drops)
        advanceTimeBy(100)
        assertEquals(4 to 1, pings to drops)
        manager.stop()
        advanceTimeBy(1_000)
        assertEquals(4 to 1, pings to drops)
    }
}
