package com.shopify.cardreader

/**
 * A listener for receiving internal analytics events from the card reader.
 */
fun interface AnalyticsEventListener {
    /**
     * As a fun interface it can be created from a lambda, for example AnalyticsEventListener {
     * event -> }.
     */
    fun onEvent(event: AnalyticsEvent)
}
