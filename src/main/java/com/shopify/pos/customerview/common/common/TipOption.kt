/*
 * Serializable tip choice: a type plus optional percentage and amount, both as text.
 */
package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

@Serializable
data class TipOption(
    val type: TipOptionType,
    val percentage: String? = null,
    val amount: String? = null,
)
