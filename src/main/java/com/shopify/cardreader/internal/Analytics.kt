package com.shopify.cardreader.internal

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReaderManager

internal object Analytics {

    /**
     * Forwards each event to the listener that CardReaderManager holds when the call is made.
     */
    fun <T : AnalyticsEvent> postEvent(event: T) {
        CardReaderManager.analyticsListener.onEvent(event)
    }
}
