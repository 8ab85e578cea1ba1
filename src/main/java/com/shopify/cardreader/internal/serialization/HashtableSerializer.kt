/*
 * Lets kotlinx.serialization carry a java.util.Hashtable as one string field, written from the
 * table's toString and read back by parsing JSON text.
 */
package com.shopify.cardreader.internal.serialization

import java.util.Hashtable

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import org.json.JSONObject

internal object HashtableSerializer : KSerializer<Hashtable<*, *>> {

    /**
     * Declared as a primitive string kind, so a format writes the whole table as one string value.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Hashtable", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Hashtable<*, *>) =
        encoder.encodeString(value.toString())

    // Reads the string as a JSON object and keeps every value as a string.
    override fun deserialize(decoder: Decoder): Hashtable<*, *> {
        val hashtableAsString = decoder.decodeString()
        val hashtable = Hashtable<String, String>()
        // Throws JSONException when the text is not a JSON object, so {"a":"1"} yields one entry,
        // a to "1".
        val json = JSONObject(hashtableAsString)
        for (key in json.keys()) {
            val value = json.getString(key)
            hashtable[key] = value
        }
        return hashtable
    }

}
