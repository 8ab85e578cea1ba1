/*
 * Describes an analytics event with no fields of its own; its property map holds only what
 * extractGlobalProperties yields for the declared keys.
 */
package com.shopify.pos.customerview.analytics.mickey

import com.shopify.analytics.Event
import com.shopify.analytics.GlobalPropertyAppliable

/**
 * name: pos_customer_view_app_paired/1.0
 */
class PosCustomerViewAppPairedEvent : Event(), GlobalPropertyAppliable {
    /**
     * shop_id, user_id and location_id are the required global keys, and no optional keys are
     * declared.
     */
    override val requiredGlobalKeys: List<String> = mutableListOf("shop_id", "user_id", "location_id")
    override val optionalGlobalKeys: List<String> = mutableListOf()

    override fun getProperties(globals: Map<String, Any?>?): MutableMap<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            putAll(extractGlobalProperties(globals))
        }

    override val name get() = "pos_customer_view_app_paired/1.0"
}
