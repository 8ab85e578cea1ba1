package com.shopify.pos.customerview.util

/**
 * Runs tasks one after another; each task holds back the next one for its duration.
 */
interface Scheduler {
    fun schedule(task: SchedulerTask)
}

class SchedulerTask(val durationMillis: Long, val action: () -> Unit)
