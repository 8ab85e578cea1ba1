/*
 * Serializable form of a payment request whose fields mirror Payment, and which toPayment turns
 * back into a Payment.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.Payment
import java.math.BigDecimal
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
internal data class PaymentDescriptor(
    @Contextual
    val amount: BigDecimal,
    val currency: String,
    val enableQuickChip: Boolean,
    val uniqueToken: String
) {

    fun toPayment() = Payment(amount, currency, enableQuickChip, uniqueToken)
}
