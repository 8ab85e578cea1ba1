/*
 * Serialises PaymentCancellationReason as a string holding its constant name and reads it back by
 * the same name.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.PaymentCancellationReason
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A cancellation reason goes to JS as its constant name, e.g. "CANCELLED_BY_MERCHANT".
 */
internal object PaymentCancellationReasonSerializer : KSerializer<PaymentCancellationReason> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("PaymentCancellationReason", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: PaymentCancellationReason) = encoder.encodeString(value.name)

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException on a string that names no
     * constant, so renaming a constant changes what JS receives and what it may send back.
     */
    override fun deserialize(decoder: Decoder): PaymentCancellationReason =
        PaymentCancellationReason.valueOf(decoder.decodeString())
}
