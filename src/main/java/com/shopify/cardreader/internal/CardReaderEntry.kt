/*
 * Serializable record pairing a reader address with an optional last-connected timestamp.
 */
package com.shopify.cardreader.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class CardReaderEntry(
    val address: String,
    val lastConnectedTimestamp: Long? = null,
)
