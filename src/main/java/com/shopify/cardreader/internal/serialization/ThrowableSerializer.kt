/*
 * Writes any throwable as a single string, the result of its toString, and throws if asked to read
 * one back.
 */
package com.shopify.cardreader.internal.serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class)
internal object ThrowableSerializer : KSerializer<Throwable> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Throwable", PrimitiveKind.STRING)

    /**
     * The stack trace and chained causes are not written separately; only what toString returns
     * appears in the output.
     */
    override fun serialize(encoder: Encoder, value: Throwable) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): Throwable = throw UnsupportedOperationException()
}
