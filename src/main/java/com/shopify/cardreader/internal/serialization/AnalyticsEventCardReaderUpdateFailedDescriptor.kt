/*
 * Serializable payload for a failed reader update; message and serialNumber may be absent and
 * default to null.
 */
package com.shopify.cardreader.internal.serialization

import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsEventCardReaderUpdateFailedDescriptor(
    val hardwareManufacturer: String,
    val deviceName: String,
    val status: String,
    val message: String? = null,
    val serialNumber: String? = null
)
