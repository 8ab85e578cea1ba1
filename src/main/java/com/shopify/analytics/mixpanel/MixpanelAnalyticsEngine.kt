/*
 * Sends events and global properties to Mixpanel. Each event passes through the converters in list
 * order, and each converter gets the previous result. If the result is the blocked type it is
 * dropped; otherwise its name and its properties, taken without globals, are tracked. Global keys
 * are renamed to display names and registered as super properties.
 */
package com.shopify.analytics.mixpanel

import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.shopify.analytics.AnalyticsEngine
import com.shopify.analytics.Event
import com.shopify.analytics.EventConverter

class MixpanelAnalyticsEngine(
    private val mixpanelAPI: MixpanelAPI,
    private val eventConverters: List<EventConverter>,
) : AnalyticsEngine {

    constructor(mixpanelAPI: MixpanelAPI, vararg eventConverters: EventConverter) : this(mixpanelAPI, eventConverters.toList())

    override fun report(event: Event) {
        // With no converters, the original event is tracked unchanged.
        val finalEvent = eventConverters.fold(event) { curr, converter -> converter.convert(curr) }
        if(finalEvent !is MixpanelBlockedEvent) {
            mixpanelAPI.trackMap(finalEvent.name, finalEvent.getProperties())
        }
    }

    override fun setGlobalProperty(property: String, value: Any?) {
        val propMap = mutableMapOf<String, Any?>()
        propMap[property.toHumanReadableName()] = value
        mixpanelAPI.registerSuperPropertiesMap(propMap)
    }

    override fun setGlobalProperties(properties: Map<String, Any?>) {
        val propMap = mutableMapOf<String, Any?>()
        properties.forEach {
            propMap[it.key.toHumanReadableName()] = it.value
        }
        // All entries go in one registration call. If two keys map to the same display name, the
        // one iterated later wins.
        mixpanelAPI.registerSuperPropertiesMap(propMap)
    }

    override fun removeGlobalProperty(property: String) {
        // Do Nothing
    }

    /**
     * For example, "shop_id" becomes "Shop ID", while keys not listed here pass through as they
     * are.
     */
    private fun String.toHumanReadableName() = when (this) {
        "primary_language" -> "Primary Language"
        "secondary_language" -> "Secondary Language"
        "currency_code" -> "Currency Code"
        "shop_plan" -> "Shop Plan"
        "shopify_domain" -> "Shopify Domain"
        "country_code" -> "Country Code"
        "shopify_plus" -> "Shopify Plus"
        "user_id" -> "User ID"
        "shop_id" -> "Shop ID"
        "shop_name" -> "Shop Name"
        "location_id" -> "Location ID"
        "tablet_ui" -> "Tablet UI"
        else -> this
    }

}
