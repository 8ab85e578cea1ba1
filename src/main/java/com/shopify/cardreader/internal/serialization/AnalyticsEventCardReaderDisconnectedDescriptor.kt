package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.ConnectionStatus
import kotlinx.serialization.Serializable
import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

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

/**
 * Blocks the calling thread until connectionStatus emits its first value, so this must not run
 * where blocking is not allowed. Roam readers supply only a name and status. Serial and firmware
 * fields are left to the descriptor's defaults.
 */
internal fun AnalyticsEvent.Disconnected.toDescriptor() = when (val info = cardReader.deviceInfo.value) {
    is DeviceInfo.BbposDeviceInfo -> AnalyticsEventCardReaderDisconnectedDescriptor(
        hardwareManufacturer = "bbpos",
        connectionStatus = runBlocking { cardReader.connectionStatus.first() },
        deviceName = info.deviceName,
        serialNumber = info.serialNumber,
        firmwareVersion = info.firmwareVersion,
        configVersion = info.configVersion,
    )

    is DeviceInfo.StripeDeviceInfo -> AnalyticsEventCardReaderDisconnectedDescriptor(
        hardwareManufacturer = "stripe",
        connectionStatus = runBlocking { cardReader.connectionStatus.first() },
        deviceName = info.deviceName,
        serialNumber = info.serialNumber,
        firmwareVersion = info.firmwareVersion,
        configVersion = info.configVersion,
    )

    is DeviceInfo.RoamDeviceInfo -> AnalyticsEventCardReaderDisconnectedDescriptor(
        hardwareManufacturer = "roam",
        connectionStatus = runBlocking { cardReader.connectionStatus.first() },
        deviceName = info.deviceName
    )
}
