/*
 * Encodes an OTA update state as its card reader followed by a snapshot of its update progress,
 * read synchronously from the state's flow before anything is written; decoding is not supported.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.OtaUpdateStateImpl
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

/**
 * Serializes an [OtaUpdateStateImpl] by taking the first value of its subscribed update state flow
 * and writing it as an [OtaUpdateStateDescriptor].
 */
internal object CardReaderOtaUpdateStateSerializer : KSerializer<OtaUpdateStateImpl> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("State.OtaUpdate") {
            element("cardReader", CardReaderDescriptor.serializer().descriptor)
            // The polymorphic serializer requires the concrete OtaUpdateStateDescriptor subtype to
            // be registered with the format, which writes it together with its serial name.
            element("state", PolymorphicSerializer(OtaUpdateStateDescriptor::class).descriptor)
        }

    override fun serialize(encoder: Encoder, value: OtaUpdateStateImpl) {
        val cardReader = value.cardReader.toDescriptor()
        // runBlocking holds the calling thread until the flow emits once; if it completes without
        // emitting, first() throws NoSuchElementException and nothing is encoded.
        val state = runBlocking {
            value.subscribe().first().toDescriptor()
        }

        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, CardReaderDescriptor.serializer(), cardReader)
            // Index 1 matches "state", the second element declared in the descriptor.
            encodeSerializableElement(descriptor, 1, PolymorphicSerializer(OtaUpdateStateDescriptor::class), state)
        }
    }

    override fun deserialize(decoder: Decoder): OtaUpdateStateImpl {
        // Decoding is unsupported, so this serializer only writes.
        throw UnsupportedOperationException()
    }
}
