/*
 * Records each engine call twice: once as a readable line in calls, whose exact format the tests
 * compare against, and once as its effect on globals or events. Tests can then check both the
 * order of calls and the resulting state.
 */
package com.shopify.analytics

/** Test engine: writes down every call AnalyticsCore hands it. */
class RecordingEngine : AnalyticsEngine {
    val calls = mutableListOf<String>()
    val globals = mutableMapOf<String, Any?>()
    val events = mutableListOf<Event>()

    override fun report(event: Event) {
        calls += "report ${event.name}"
        events += event
    }

    override fun setGlobalProperty(property: String, value: Any?) {
        calls += "set $property=$value"
        globals[property] = value
    }

    override fun setGlobalProperties(properties: Map<String, Any?>) {
        calls += "set $properties"
        globals.putAll(properties)
    }

    override fun removeGlobalProperty(property: String) {
        calls += "remove $property"
        globals.remove(property)
    }
}
