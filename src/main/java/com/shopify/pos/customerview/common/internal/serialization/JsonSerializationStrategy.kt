/*
 * Implements SerializationStrategy with one Gson instance per strategy object, writing any object
 * as JSON text and parsing JSON back into a requested class.
 */
package com.shopify.pos.customerview.common.internal.serialization

import com.google.gson.Gson

import javax.inject.Inject

internal class JsonSerializationStrategy @Inject constructor() : SerializationStrategy {

    private val gson  = Gson()

    override fun serialize(content: Any): String {
        return gson.toJson(content)
    }

    override fun <T> deserialize(content: String, type: Class<T>): T {
        return gson.fromJson(content, type)
    }

}
