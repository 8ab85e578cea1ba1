/*
 * Pins down ConnectionContext's reconnection policy: how the delay grows with each newAttempt and
 * whether auto-connect stays on.
 */
package com.shopify.pos.customerview.common.client.statemachine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ReconnectionDelayTest {
    @Test
    fun insistentReconnectWaitsZeroThenFiveThenFifteenSecondsForever() {
        // Each element is the previous context's newAttempt, so the five delays belong to attempts
        // zero through four: 0, then 5 000, then 15 000 ms from there on.
        val delays = generateSequence(ConnectionContext.insistent()) { it.newAttempt() }
            .take(5).map { it.reconnectionDelay }.toList()
        assertEquals(listOf(0L, 5_000L, 15_000L, 15_000L, 15_000L), delays)
        assertTrue(ConnectionContext.insistent().newAttempt().newAttempt().shouldAutoConnect)
    }

    @Test
    fun aSingleAttemptAutoConnectsOnceOnly() {
        assertTrue(ConnectionContext.singleAttempt().shouldAutoConnect)
        assertFalse(ConnectionContext.singleAttempt().newAttempt().shouldAutoConnect)
        assertFalse(ConnectionContext.singleAttempt().newAttempt().newAttempt().shouldAutoConnect)
    }
}
