/*
 * Defines an analytics event whose only property is message_timestamp, taken from the constructor;
 * the globals argument is ignored.
 */
package com.shopify.pos.customerview.analytics.mickey

import com.shopify.analytics.Event

class CustomerViewAppLaunchedEvent(val messageTimestamp: Long) : Event() {
    override fun getProperties(globals: Map<String, Any?>?): MutableMap<String, Any?> {
        return hashMapOf("message_timestamp" to messageTimestamp)
    }

    override val name get() = "customer_view_app_launched/1.0"
}
