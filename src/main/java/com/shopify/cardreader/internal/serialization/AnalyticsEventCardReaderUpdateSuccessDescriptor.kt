/*
 * Serializable record of a reader update success event; message and serialNumber are optional and
 * default to null.
 */
package com.shopify.cardreader.internal.serialization

import kotlinx.serialization.Serializable

@Serializable
internal data class AnalyticsEventCardReaderUpdateSuccessDescriptor(
    val hardwareManufacturer: String,
    val deviceName: String,
    val status: String,
    val message: String? = null,
    val serialNumber: String? = null,
)
