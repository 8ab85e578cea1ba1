/*
 * Encodes an await-card state as a structure named "State.AwaitCard" with two declared fields: the
 * previous rejection reason at index 0 and the enabled entry modes at index 1. The first is
 * written only when present and the second every time, so the output holds one or two fields.
 * Decoding always throws UnsupportedOperationException.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.AwaitCardStateImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderAwaitCardStateSerializer : KSerializer<AwaitCardStateImpl> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("State.AwaitCard") {
        element("previousCardRejection", CardRejectionReasonDescriptor.serializer().descriptor)
        element("enabledEntryModes", ListSerializer(String.serializer()).descriptor)
    }

    override fun serialize(encoder: Encoder, value: AwaitCardStateImpl) {
        encoder.encodeStructure(descriptor) {
            // The element is left out when there is no previous rejection reason
            value.previousCardRejectionReason?.toDescriptor()?.let {
                encodeSerializableElement(
                    descriptor,
                    index = 0,
                    serializer = CardRejectionReasonDescriptor.serializer(),
                    value = it
                )
            }
            // Each entry mode is reduced to its name property and list order is kept. For example,
            // a state with no previous rejection and two enabled modes yields a structure with
            // only enabledEntryModes, holding two strings.
            encodeSerializableElement(
                descriptor,
                index = 1,
                serializer = ListSerializer(String.serializer()),
                value = value.enabledEntryModes.map { it.name }
            )
        }
    }

    override fun deserialize(decoder: Decoder): AwaitCardStateImpl = throw UnsupportedOperationException()
}
