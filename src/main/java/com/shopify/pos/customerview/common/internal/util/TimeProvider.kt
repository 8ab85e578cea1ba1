package com.shopify.pos.customerview.common.internal.util

/**
 * Source of the current time in epoch milliseconds; Default reads the system clock.
 */
internal interface TimeProvider {
    fun now(): Long

    class Default : TimeProvider {
        override fun now(): Long = System.currentTimeMillis()
    }
}
