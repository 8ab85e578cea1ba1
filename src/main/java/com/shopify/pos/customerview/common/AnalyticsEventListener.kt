/*
 * Receives each event logged through Analytics, once registered via initAsClient.
 */
package com.shopify.pos.customerview.common

interface AnalyticsEventListener {
    fun onEvent(event: AnalyticsEvent)
}
