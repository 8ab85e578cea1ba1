package com.shopify.analytics

/**
 * A destination for reported events; AnalyticsCore hands every call to each engine added.
 */
interface AnalyticsEngine {
    fun report(event: Event)
    fun setGlobalProperty(property: String, value: Any?)
    fun setGlobalProperties(properties: Map<String, Any?>)
    fun removeGlobalProperty(property: String)
}
