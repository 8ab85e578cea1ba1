/*
 * Encodes EntryMode as a string primitive holding the constant's name, and decodes it with
 * valueOf.
 */
package com.shopify.pos.customerview.common.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object EntryModeSerializer : KSerializer<EntryMode> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("EntryMode", PrimitiveKind.STRING)

    /**
     * valueOf is case sensitive and throws IllegalArgumentException for anything other than SWIPE,
     * CHIP or TAP, so an unknown or lower-case mode fails decoding.
     */
    override fun deserialize(decoder: Decoder): EntryMode =
        EntryMode.valueOf(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: EntryMode) =
        encoder.encodeString(value.name)
}
