/*
 * Builds an analytics event carrying a message timestamp and an optional pinned flag, ignoring any
 * globals passed in.
 */
package com.shopify.pos.customerview.analytics.mickey

import com.shopify.analytics.Event

class CustomerViewPinningRequestEvent(
    val messageTimestamp: Long,
    val isAppPinned: Boolean? = null
) : Event() {
    /**
     * When isAppPinned is left null, the is_app_pinned key is still included with a null value.
     */
    override fun getProperties(globals: Map<String, Any?>?) = hashMapOf<String, Any?>(
        "message_timestamp" to messageTimestamp,
        "is_app_pinned" to isAppPinned
    )

    override val name get() = "customer_view_pinning_request/2.0"
}
