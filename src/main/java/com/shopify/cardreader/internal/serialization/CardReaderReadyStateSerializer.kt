/*
 * Writes a ready state as a State.Ready structure that holds only its card reader. The reader is
 * converted by toDescriptor and encoded with the CardReaderDescriptor serializer, and deserialize
 * throws instead of reading.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.ReadyStateImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderReadyStateSerializer : KSerializer<ReadyStateImpl> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("State.Ready") {
            element("cardReader", CardReaderDescriptor.serializer().descriptor)
        }

    override fun deserialize(decoder: Decoder): ReadyStateImpl {
        throw UnsupportedOperationException()
    }

    override fun serialize(encoder: Encoder, value: ReadyStateImpl) {
        val cardReaderDescriptor = value.cardReader.toDescriptor()
        encoder.encodeStructure(descriptor) {
            // Index 0 is the single cardReader element declared in the descriptor above. Adding
            // elements there means keeping these indices in step.
            encodeSerializableElement(descriptor, 0, CardReaderDescriptor.serializer(), cardReaderDescriptor)
        }
    }
}
