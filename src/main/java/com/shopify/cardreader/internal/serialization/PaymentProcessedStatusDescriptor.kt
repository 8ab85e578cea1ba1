package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.PaymentCancellationReason
import kotlinx.serialization.Contextual
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The concrete subtype is chosen at runtime through polymorphic serialization, and the SerialName
 * values below name it in the output.
 */
@Polymorphic
internal sealed class PaymentProcessedStatusDescriptor {

    @Serializable
    @SerialName("Approved")
    object Approved : PaymentProcessedStatusDescriptor()

    @Serializable
    @SerialName("Declined")
    object Declined : PaymentProcessedStatusDescriptor()

    /**
     * The serial name is spelled "Canceled" while the class name is Cancelled, so encoded output
     * carries the one-l spelling.
     */
    @Serializable
    @SerialName("Canceled")
    @Suppress("unused")
    class Cancelled(
        @Contextual
        val reason: PaymentCancellationReason
    ) : PaymentProcessedStatusDescriptor()
}
