package com.shopify.pos.customerview.common

/**
 * All CustomerView analytics events
 */
sealed class AnalyticsEvent {
    /**
     * Sealed, so a `when` over events must handle every subclass.
     */
    object HeatbeatLost : AnalyticsEvent()
}
