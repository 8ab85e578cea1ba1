/*
 * Contract for turning objects into strings and back into a given class.
 */
package com.shopify.pos.customerview.common.internal.serialization

internal interface SerializationStrategy {

    fun serialize(content: Any): String
    fun <T> deserialize(content: String, type: Class<T>): T

}
