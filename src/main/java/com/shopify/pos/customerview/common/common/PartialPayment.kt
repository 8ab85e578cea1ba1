/*
 * Serializable record of a partial payment's remaining and paid totals, both held as strings.
 */
package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

@Serializable
data class PartialPayment(
    val totalRemaining: String,
    val totalPaid: String,
)
