/*
 * Process-wide facade that forwards each engine registration, event and global property change to
 * one shared composite engine, which passes it to the engines added so far. Calls made before an
 * engine is added never reach that engine, so engines should be registered first.
 */
package com.shopify.analytics

import com.shopify.analytics.internal.CompositeAnalyticsEngine

object AnalyticsCore {
    private val engine = CompositeAnalyticsEngine()

    @JvmStatic
    fun addEngine(engine: AnalyticsEngine) {
        this.engine.addEngine(engine)
    }

    @JvmStatic
    fun addEngines(vararg engines: AnalyticsEngine) {
        this.engine.addEngines(*engines)
    }

    @JvmStatic
    fun report(event: Event) {
        engine.report(event)
    }

    @JvmStatic
    fun setGlobalProperty(key: String, value: Any?) {
        engine.setGlobalProperty(key, value)
    }

    @JvmStatic
    fun removeGlobalProperty(key: String) {
        engine.removeGlobalProperty(key)
    }

    @JvmStatic
    fun setGlobalProperties(properties: Map<String, Any?>) {
        engine.setGlobalProperties(properties)
    }

}
