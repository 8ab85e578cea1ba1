/*
 * Serializable line item where quantity and price are required strings and the other fields
 * default to null.
 */
package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val name: String? = null,
    val variant: String? = null,
    val quantity: String,
    val price: String,
    val originalPrice: String? = null,
)
