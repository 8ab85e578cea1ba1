/*
 * Defines an analytics event whose only property is message_timestamp, taken from the constructor;
 * the globals argument is ignored.
 */
package com.shopify.pos.customerview.analytics.mickey

import com.shopify.analytics.Event

class CustomerViewWifiAlertEvent(val messageTimestamp: Long) : Event() {
    override fun getProperties(globals: Map<String, Any?>?) = hashMapOf<String, Any?>(
        "message_timestamp" to messageTimestamp
    )

    override val name: String get() {
        return "customer_view_wifi_alert/2.0"
    }
}
