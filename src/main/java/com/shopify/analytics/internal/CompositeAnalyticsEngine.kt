/*
 * Passes each call to every registered engine in the order they were added. Engines are kept in a
 * list, so adding one twice makes it receive every call twice. All members lock on this instance,
 * so additions and broadcasts never interleave, and a slow engine holds up other callers.
 */
package com.shopify.analytics.internal

import com.shopify.analytics.AnalyticsEngine
import com.shopify.analytics.Event

class CompositeAnalyticsEngine : AnalyticsEngine {

    private val engines = mutableListOf<AnalyticsEngine>()

    @Synchronized
    fun addEngine(engine: AnalyticsEngine): Boolean = engines.add(engine)

    @Synchronized
    fun addEngines(vararg engines: AnalyticsEngine): Boolean = this.engines.addAll(engines)

    @Synchronized
    override fun setGlobalProperty(property: String, value: Any?) = engines.forEach {
        it.setGlobalProperty(property, value)
    }

    @Synchronized
    override fun setGlobalProperties(properties: Map<String, Any?>) = engines.forEach {
        it.setGlobalProperties(properties)
    }

    @Synchronized
    override fun removeGlobalProperty(property: String) = engines.forEach {
        it.removeGlobalProperty(property)
    }

    @Synchronized
    override fun report(event: Event) = engines.forEach {
        it.report(event)
    }
}
