/*
 * Encodes a disconnected state as a structure of an optional error name and an optional card
 * reader, both taken from the state's nullable connection-error field; decoding is not supported.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.DisconnectedStateImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderDisconnectedStateSerializer : KSerializer<DisconnectedStateImpl> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("State.Disconnected") {
            // Index 0 holds the error name as a plain string and index 1 holds the reader;
            // serialize writes by these indexes, so this order must match.
            element("connectionError", String.serializer().descriptor)
            element("cardReader", CardReaderDescriptor.serializer().descriptor)
        }

    override fun serialize(encoder: Encoder, value: DisconnectedStateImpl) {
        encoder.encodeStructure(descriptor) {
            // If cardReaderConnectionError is null, both values are null and the structure is
            // written empty.
            val connectionError = value.cardReaderConnectionError?.connectionError?.toDescriptor()
            val cardReader = value.cardReaderConnectionError?.cardReader?.toDescriptor()

            // Both elements are only written when present
            if (connectionError != null) {
                // Only the converted error's name is stored, not the whole object.
                encodeStringElement(descriptor, 0, connectionError.name)
            }
            if (cardReader != null) {
                encodeSerializableElement(descriptor, 1, CardReaderDescriptor.serializer(), cardReader)
            }
        }
    }

    override fun deserialize(decoder: Decoder): DisconnectedStateImpl {
        // Decoding is refused, so this serializer only writes.
        throw UnsupportedOperationException()
    }
}
