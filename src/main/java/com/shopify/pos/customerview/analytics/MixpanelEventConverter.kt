package com.shopify.pos.customerview.analytics

import com.shopify.analytics.Event
import com.shopify.analytics.EventConverter

/**
 * Returns the same Event instance, not a copy.
 */
class MixpanelEventConverter : EventConverter {
    override fun convert(event: Event): Event {
        // Events are passed to Mixpanel unchanged
        return event
    }
}
