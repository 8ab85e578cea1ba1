package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.ConnectionStatus
import kotlinx.serialization.Serializable

/**
 * Device details default to null, so input lacking them still decodes; errorMessage is nullable
 * but must be present.
 */
@Serializable
data class AnalyticsEventErrorDescriptor(
    val errorName: String,
    val errorMessage: String?,
    val hardwareManufacturer: String, // Name of device manufacturer
    val connectionStatus: ConnectionStatus, // connection status type
    val deviceName: String, // Name of device
    val serialNumber: String? = null,
    val batteryLevel: Int? = null,
    val firmwareVersion: String? = null,
    val configVersion: String? = null,
)
