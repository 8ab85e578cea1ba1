/*
 * Event with a fixed name and property map; the globals argument is ignored, so global values
 * never appear in its properties.
 */
package com.shopify.analytics

open class GenericEvent(private val eventName: String, private val properties: Map<String, Any?> = emptyMap()) : Event() {
    override val name: String
        get() = eventName
    override fun getProperties(globals: Map<String, Any?>?): Map<String, Any?> = properties
    /**
     * If a key repeats among the pairs, the last value for it is kept.
     */
    constructor(name: String, vararg pairs: Pair<String, Any?>) : this(name, pairs.toMap())
    constructor(name: String) : this(name, emptyMap())
}
