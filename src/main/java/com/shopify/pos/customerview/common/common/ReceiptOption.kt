package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

/**
 * Receipt option info
 */
@Serializable
data class ReceiptOption(
    val receiptType: ReceiptOptionType,
    val receiptName: String? = null,
    val fieldValue: String? = null
)
