package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Message class representing a partial (or split) payment. The payment amount is the amount that is being actively
 * processed. The remainingAmount is the amount left to be paid, if any.
 */
@Serializable
data class SplitPayment(
    val paymentAmount: String,
    val remainingAmount: String,
)
