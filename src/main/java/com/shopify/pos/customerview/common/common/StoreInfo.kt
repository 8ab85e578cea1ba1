/*
 * Serializable message pairing a store's name with its numeric shop id, superseded by the
 * Configuration message.
 */
package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

@Deprecated("Deprecated as of schema version 5, store information should now be part of the Configuration message")
@Serializable
data class StoreInfo(
    val storeName: String,
    val shopId: Long
)
