/*
 * Describes an analytics event with no fields of its own; its property map holds only what
 * extractGlobalProperties yields for the keys declared here.
 */
package com.shopify.pos.customerview.analytics.mickey

import com.shopify.analytics.Event
import com.shopify.analytics.GlobalPropertyAppliable

/**
 * name: pos_customer_view_connection_lost/1.0
 */
class PosCustomerViewConnectionLostEvent : Event(), GlobalPropertyAppliable {
    /**
     * shop_id, user_id and location_id are the required global keys, and no optional keys are
     * declared.
     */
    override val requiredGlobalKeys: List<String> = mutableListOf("shop_id", "user_id", "location_id")
    override val optionalGlobalKeys: List<String> = mutableListOf()

    override fun getProperties(globals: Map<String, Any?>?): MutableMap<String, Any?> {
        // A new map is built on every call, and the globals argument, null included, is handed
        // straight to extractGlobalProperties.
        return mutableMapOf<String, Any?>().apply {
            putAll(extractGlobalProperties(globals))
        }
    }

    override val name: String get() {
        return "pos_customer_view_connection_lost/1.0"
    }
}
