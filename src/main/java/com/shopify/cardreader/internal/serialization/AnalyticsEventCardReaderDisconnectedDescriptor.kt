package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.ConnectionStatus
import kotlinx.serialization.Serializable

// Analytics event for when the app disconnects from a card reader.
@Serializable
data class AnalyticsEventCardReaderDisconnectedDescriptor(

    // The hardware manufacturer identifier
    val hardwareManufacturer: String,

    // The connection status of the card reader
    val connectionStatus: ConnectionStatus,

    // The name of the card reader
    val deviceName: String,

    // The serial number of the card reader (optional)
    val serialNumber: String? = null,

    // The firmware version of the card reader (optional)
    val firmwareVersion: String? = null,

    // The config version of the card reader (optional)
    val configVersion: String? = null
)
