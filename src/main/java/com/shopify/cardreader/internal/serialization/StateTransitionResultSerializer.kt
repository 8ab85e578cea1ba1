/*
 * Encodes a state transition result for output only, as a three-field structure: the result's
 * runtime class name, then either the polymorphically encoded state for a success or the error
 * text for an error. Decoding is not supported and throws.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class)
internal object StateTransitionResultSerializer : KSerializer<StateTransitionResult<*>> {

    /**
     * Element order fixes the indices used in serialize: 0 is the type name, 1 the state and 2 the
     * cause.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("StateTransitionResult") {
        element("type", String.serializer().descriptor)
        element("state", PolymorphicSerializer(State::class).descriptor)
        element("cause", ThrowableSerializer.descriptor)
    }

    override fun serialize(encoder: Encoder, value: StateTransitionResult<*>) {
        val compositeOutput = encoder.beginStructure(descriptor)

        // The name comes from the runtime class, not the declared type, so each subtype is written
        // under its own simple name.
        val type = value::class.java.simpleName
        compositeOutput.encodeStringElement(descriptor, 0, type)

        // Only one of state or cause is written, and any other subtype produces a structure that
        // carries just the type.
        if (value is StateTransitionResult.Success) {
            compositeOutput.encodeSerializableElement(
                descriptor,
                1,
                PolymorphicSerializer(State::class),
                value.state
            )
        } else if (value is StateTransitionResult.Error) {
            compositeOutput.encodeSerializableElement(descriptor, 2, ThrowableSerializer, value.error)
        }

        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): StateTransitionResult<State> {
        throw UnsupportedOperationException()
    }
}
