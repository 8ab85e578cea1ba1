/*
 * Encodes a BatteryStatus as a structure named "BatteryInfo" with one field, status, and cannot
 * decode.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.BatteryStatus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object CardReaderBatteryStatusSerializer : KSerializer<BatteryStatus> {

    /**
     * The getter builds a new descriptor on each read, so serialize constructs it once for
     * encodeStructure and again for encodeStringElement.
     */
    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("BatteryInfo") {
            element("status", BatteryStatusDescriptor.serializer().descriptor)
        }

    override fun serialize(encoder: Encoder, value: BatteryStatus) {
        encoder.encodeStructure(descriptor) {
            // The value is written as the name of its converted descriptor, as a plain string,
            // rather than through BatteryStatusDescriptor's serializer.
            encodeStringElement(descriptor, 0, value.toDescriptor().name)
        }
    }

    override fun deserialize(decoder: Decoder): BatteryStatus = throw UnsupportedOperationException()
}
