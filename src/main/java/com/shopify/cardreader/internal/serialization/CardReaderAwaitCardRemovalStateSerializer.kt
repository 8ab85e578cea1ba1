/*
 * Encodes a card-removal state as a structure named "State.AwaitCardRemoval". Its single declared
 * field, cardRejection, holds the rejection reason converted by toDescriptor and written with
 * CardRejectionReasonDescriptor's serializer. Decoding always throws
 * UnsupportedOperationException.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.AwaitCardRemovalStateImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderAwaitCardRemovalStateSerializer : KSerializer<AwaitCardRemovalStateImpl> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("State.AwaitCardRemoval") {
        // The field's shape is taken from the same serializer that serialize uses, so the two must
        // stay the same type.
        element("cardRejection", CardRejectionReasonDescriptor.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: AwaitCardRemovalStateImpl) {
        encoder.encodeStructure(descriptor) {
            // The element is left out when there is no rejection reason
            value.cardRejection?.toDescriptor()?.let {
                encodeSerializableElement(
                    descriptor,
                    index = 0,
                    serializer = CardRejectionReasonDescriptor.serializer(),
                    value = it
                )
            }
        }
    }

    override fun deserialize(decoder: Decoder): AwaitCardRemovalStateImpl = throw UnsupportedOperationException()
}
