/*
 * Pairs a nullable PayloadType with the string content it labels.
 */
package com.shopify.pos.customerview.common.common

data class Payload(
    val type: PayloadType?,
    val content: String
)
