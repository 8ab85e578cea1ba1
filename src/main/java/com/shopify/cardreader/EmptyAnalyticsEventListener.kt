/*
 * Provides an internal AnalyticsEventListener that discards every event it receives.
 */
package com.shopify.cardreader

internal object EmptyAnalyticsEventListener : AnalyticsEventListener {
    override fun onEvent(event: AnalyticsEvent) = Unit
}
