/*
 * Holds the serializable fields of a card reader update progress event; message and serialNumber
 * may be omitted.
 */
package com.shopify.cardreader.internal.serialization

import kotlinx.serialization.Serializable

@Serializable
internal data class AnalyticsEventCardReaderUpdateProgressDescriptor(
    val hardwareManufacturer: String,
    val deviceName: String,
    val status: String,
    val message: String? = null,
    val serialNumber: String? = null,
)
