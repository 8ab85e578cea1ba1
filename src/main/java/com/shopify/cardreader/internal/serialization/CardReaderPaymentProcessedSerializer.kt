/*
 * Writes a processed-payment state as a structure named State.PaymentProcessed. The card reader
 * and the status are first turned into their descriptor forms by toDescriptor, then encoded as
 * elements 0 and 1. Decoding is not supported, because deserialize throws
 * UnsupportedOperationException.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.PaymentProcessedStateImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderPaymentProcessedSerializer :
    KSerializer<PaymentProcessedStateImpl> {

    /**
     * The order of elements here fixes the indices that serialize uses: cardReader is 0 and status
     * is 1. Reordering one side means changing the other.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("State.PaymentProcessed") {
            element("cardReader", CardReaderDescriptor.serializer().descriptor)
            element(
                "status",
                PolymorphicSerializer(PaymentProcessedStatusDescriptor::class).descriptor
            )
        }

    override fun deserialize(decoder: Decoder): PaymentProcessedStateImpl {
        throw UnsupportedOperationException()
    }

    override fun serialize(encoder: Encoder, value: PaymentProcessedStateImpl) {
        val cardReaderDescriptor = value.cardReader.toDescriptor()
        val statusDescriptor = value.status.toDescriptor()
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, CardReaderDescriptor.serializer(), cardReaderDescriptor)
            // The status goes through a polymorphic serializer, so the encoded value records its
            // concrete PaymentProcessedStatusDescriptor subclass along with that subclass's
            // fields.
            encodeSerializableElement(
                descriptor,
                1,
                PolymorphicSerializer(PaymentProcessedStatusDescriptor::class),
                statusDescriptor
            )
        }
    }
}
