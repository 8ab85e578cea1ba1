/*
 * Checks that QueueScheduler runs tasks on the main looper in the order they were scheduled, with
 * each task's duration holding back the ones after it. A 5000 ms task runs at once, and the two
 * zero-length tasks queued behind it run only when the clock reaches 5000 ms, not at 4999. Once
 * the queue has drained, a newly scheduled task runs right away.
 */
package com.shopify.pos.customerview.util

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QueueSchedulerTest {

    @Test
    fun runsTasksInOrderEachHoldingTheNextForItsDuration() {
        val ran = mutableListOf<String>()
        val scheduler = QueueScheduler()
        scheduler.schedule(SchedulerTask(5000) { ran += "shown 5s" })
        scheduler.schedule(SchedulerTask(0) { ran += "next" })
        scheduler.schedule(SchedulerTask(0) { ran += "last" })
        assertEquals(listOf("shown 5s"), ran)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999))
        assertEquals(listOf("shown 5s"), ran)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf("shown 5s", "next", "last"), ran)

        scheduler.schedule(SchedulerTask(0) { ran += "after idle" })
        assertEquals("after idle", ran.last())
    }
}
