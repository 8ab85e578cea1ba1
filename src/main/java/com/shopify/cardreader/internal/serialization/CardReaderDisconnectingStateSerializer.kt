/*
 * Encodes a disconnecting state as a structure whose single element, at index 0, is its card
 * reader converted to a CardReaderDescriptor; decoding always throws.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.DisconnectingStateImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderDisconnectingStateSerializer : KSerializer<DisconnectingStateImpl> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("State.Disconnecting") {
            element("cardReader", CardReaderDescriptor.serializer().descriptor)
        }

    override fun serialize(encoder: Encoder, value: DisconnectingStateImpl) {
        // The reader is converted before the structure opens, the same order the connecting-state
        // serializer uses.
        val cardReader = value.cardReader.toDescriptor()

        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, CardReaderDescriptor.serializer(), cardReader)
        }
    }

    override fun deserialize(decoder: Decoder): DisconnectingStateImpl {
        // Only writing is supported; reading a disconnecting state back fails here.
        throw UnsupportedOperationException()
    }
}
