/*
 * Base for trackable events, each giving a name and properties. Equality, hashing and toString all
 * call getProperties() without globals, so they agree: the same name and base properties mean
 * equal events with equal hashes.
 */
package com.shopify.analytics

import org.apache.commons.lang3.builder.HashCodeBuilder

abstract class Event {
    abstract fun getProperties(globals: Map<String, Any?>? = null): Map<String, Any?>
    abstract val name: String
    override fun toString(): String = "${this::class.java.simpleName}(name=$name, properties=${getProperties()})"
    override fun equals(other: Any?): Boolean = other is Event && name == other.name && getProperties() == other.getProperties()
    override fun hashCode(): Int = HashCodeBuilder().append(name).append(getProperties()).build()
}
