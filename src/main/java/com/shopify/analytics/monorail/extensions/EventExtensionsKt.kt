package com.shopify.analytics.monorail.extensions

import androidx.work.Data
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.shopify.analytics.Event

/**
 * @param schemaPayloadKey refers to a constant HARDCODED payload key that helps us decipher the standardized
 * format used when sending events to  analytics-next.
 *
 * @param schemaIdKey refers to a constant HARDCODED payload key that helps us decipher the standardized
 * format used when sending events to analytics-next.
 */
fun com.shopify.analytics.Event.toJson(
    schemaPayloadKey: String,
    schemaIdKey: String,
    globalProperties: Map<String, Any?>
): String {
    val eventFullJson = JsonObject()
    // The schema id field holds the event name.
    eventFullJson.addProperty(schemaIdKey, name)

    val propertiesJson = JsonObject()

    // Null values are dropped first, so they never reach the type check and never throw.
    val nonNullProperties = getProperties(globalProperties).filterValues { it != null }
    nonNullProperties.forEach { (propertyName, propertyValue) ->
        when (propertyValue) {
            is Number -> propertiesJson.addProperty(propertyName, propertyValue) // Terminal:`Number`
            is Boolean -> propertiesJson.addProperty(propertyName, propertyValue) // Terminal:`Boolean`
            is Char -> propertiesJson.addProperty(propertyName, propertyValue) // Terminal:`Char`
            is String -> propertiesJson.addProperty(propertyName, propertyValue) // Terminal:`String`
            is List<*> -> {
                val jsonArray = JsonArray()
                propertyValue.map {
                    // A non-String element fails this cast with ClassCastException rather than the
                    // IllegalArgumentException below. Null elements become JSON null, and an empty
                    // list gives [].
                    jsonArray.add(it as String?)
                }
                propertiesJson.add(
                    propertyName,
                    jsonArray
                ) // Container:`List<String>`
            }
            else ->
                throw IllegalArgumentException(
                    "Only Number, Boolean, Char, String or List<String> can be added in the json"
                )
        }
    }

    // Result shape: {"<schemaIdKey>": name, "<schemaPayloadKey>": {properties}}, for example
    // {"schema_id":"x","payload":{"a":1}}.
    eventFullJson.add(schemaPayloadKey, propertiesJson)
    return eventFullJson.toString()
}

/**
 * Create a [WorkManager] input data from an event with headers labeled and ready for use to be forwarded.
 */
fun com.shopify.analytics.Event.createWorkerInputDataFromEvent(
    createdAt: String,
    globalProperties: Map<String, Any?>,
    deviceInstallId: String,
    acceptedLanguages: String,
    contentLanguage: String,
    userAgent: String
): Data {
    val builder = Data.Builder()
    builder.putString(
        "monorail-event",
        toJson("payload", "schema_id", globalProperties)
    ) // Please, don't mess up this payload.

    // Headers forwarded along with body
    builder.putString("user-agent", userAgent)
    // createdAt is stored exactly as given; no formatting or validation happens here.
    builder.putString("X-Monorail-Edge-Event-Created-At-Ms", createdAt)
    builder.putString("X-Monorail-Edge-Content-Language", contentLanguage)
    builder.putString("X-Monorail-Edge-Device-Install-Id", deviceInstallId)
    builder.putString("X-Monorail-Edge-Accept-Language", acceptedLanguages)

    // build() throws if the data exceeds WorkManager's Data size limit, so a very large event
    // payload fails here.
    return builder.build()
}
