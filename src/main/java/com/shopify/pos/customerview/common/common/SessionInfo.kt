package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Compact object that contains the info needed for handling a customer view session.
 */
@Serializable
data class SessionInfo(
    val userId: Long,
    val locationId: Long,
    val shopName: String,
    val shopId: Long
)
