package com.shopify.pos.customerview.util

import android.os.Handler
import android.os.Looper
import java.util.LinkedList

/**
 * First in, first out: a task runs as soon as the one before it has had its duration, so a state
 * stays on screen for its minimum time before the next one is posted.
 */
class QueueScheduler : Scheduler {
    private val handler = Handler(Looper.getMainLooper())
    private val queue = LinkedList<SchedulerTask>()
    private var running = false

    @Synchronized
    override fun schedule(task: SchedulerTask) {
        queue.add(task)
        if (!running) runNext()
    }

    @Synchronized
    private fun runNext() {
        val task = queue.poll()
        running = task != null
        task?.let {
            it.action()
            handler.postDelayed({ runNext() }, it.durationMillis)
        }
    }
}
