/*
 * Encodes an application-selection state as a structure named "State.AwaitApplicationSelection"
 * with one field, apps, which is a list of strings. The descriptor declares that field, and
 * serialize writes it at index 0 with a matching list serializer. Only encoding is supported, and
 * decoding always throws UnsupportedOperationException.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.internal.state.AwaitApplicationSelectionStateImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderAwaitApplicationSelectionStateSerializer : KSerializer<AwaitApplicationSelectionStateImpl> {

    /**
     * The field's index 0 and list-of-strings shape must match what serialize writes.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("State.AwaitApplicationSelection") {
        element("apps", ListSerializer(String.serializer()).descriptor)
    }

    override fun serialize(encoder: Encoder, value: AwaitApplicationSelectionStateImpl) {
        encoder.encodeStructure(descriptor) {
            // The list is written whole and in order, so an empty apps list still produces the
            // field, with no entries.
            encodeSerializableElement(
                descriptor,
                index = 0,
                serializer = ListSerializer(String.serializer()),
                value = value.apps
            )
        }
    }

    override fun deserialize(decoder: Decoder): AwaitApplicationSelectionStateImpl = throw UnsupportedOperationException()
}
