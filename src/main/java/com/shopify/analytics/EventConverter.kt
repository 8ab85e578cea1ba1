package com.shopify.analytics

/**
 * Turns an event into the one an engine sends (or into a blocked event that it drops).
 */
interface EventConverter {
    fun convert(event: Event): Event
}
