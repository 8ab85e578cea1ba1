/*
 * Encodes a connected state as a structure named "State.Connected". Its one field, cardReader,
 * holds the reader converted by toDescriptor and written with CardReaderDescriptor's serializer.
 * Decoding always throws UnsupportedOperationException.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.ConnectedStateImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderConnectedStateSerializer : KSerializer<ConnectedStateImpl> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("State.Connected") {
        element("cardReader", CardReaderDescriptor.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: ConnectedStateImpl) {
        // The conversion runs before the structure is opened, so an exception from toDescriptor is
        // raised before anything is written to the encoder.
        val data = value.cardReader.toDescriptor()

        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(
                descriptor,
                index = 0,
                serializer = CardReaderDescriptor.serializer(),
                value = data
            )
        }
    }

    override fun deserialize(decoder: Decoder): ConnectedStateImpl = throw UnsupportedOperationException()
}
