/*
 * Passes events to the listener that CustomerView.initAsClient must set first.
 */
package com.shopify.pos.customerview.common

/**
 * Analytics entry point
 */
internal object Analytics {
    internal fun logEvent(analyticsEvent: AnalyticsEvent) {
        CustomerView.analyticsEventListener.onEvent(analyticsEvent)
    }
}
