/*
 * Serializable tax line whose label, percentage and amount are optional strings that default to
 * null when omitted.
 */
package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

@Serializable
data class TaxLine(
    val label: String? = null,
    val percentage: String? = null,
    val amount: String? = null,
)
