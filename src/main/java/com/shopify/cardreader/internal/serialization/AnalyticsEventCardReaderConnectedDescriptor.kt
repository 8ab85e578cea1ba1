package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.ConnectionStatus
import kotlinx.serialization.Serializable

/**
 * The last three fields default to null, so input may omit them; the rest are required.
 */
@Serializable
data class AnalyticsEventCardReaderConnectedDescriptor(
    val hardwareManufacturer: String,
    val connectionStatus: ConnectionStatus,
    val deviceName: String,
    val serialNumber: String? = null,
    val firmwareVersion: String? = null,
    val configVersion: String? = null
)
