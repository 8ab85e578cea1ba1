/*
 * Write-only serializer for State subtypes that records which subtype a value is but none of its
 * contents.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.State
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class StateSerializer<S : State>(
    clazz: Class<out State>
) : KSerializer<S> {

    /**
     * The name is built from the class's simple name, so a subtype with simple name X is described
     * as "State.X".
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("State." + clazz.simpleName)

    override fun serialize(encoder: Encoder, value: S) {
        // Opens and closes the structure without encoding any element, so every value of one
        // subtype encodes identically.
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    /**
     * Reading a State back is not supported, and any decode attempt throws.
     */
    override fun deserialize(decoder: Decoder): S = throw UnsupportedOperationException()
}
