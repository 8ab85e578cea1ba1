package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Blocks the calling thread until connectionStatus emits its first value, so this must not run
 * where blocking is not allowed. Roam readers supply only a name and status. Serial and firmware
 * fields are left to the descriptor's defaults.
 */
internal fun AnalyticsEvent.Disconnected.toDescriptor() = when (val info = cardReader.deviceInfo.value) {
    is DeviceInfo.BbposDeviceInfo -> AnalyticsEventCardReaderDisconnectedDescriptor(
        hardwareManufacturer = "bbpos",
        status = runBlocking { cardReader.connectionStatus.first() },
        deviceName = info.deviceName,
        serialNumber = info.serialNumber,
        firmwareVersion = info.firmwareVersion,
        secureFirmwareVersion = info.configVersion,
    )

    is DeviceInfo.StripeDeviceInfo -> AnalyticsEventCardReaderDisconnectedDescriptor(
        hardwareManufacturer = "stripe",
        status = runBlocking { cardReader.connectionStatus.first() },
        deviceName = info.deviceName,
        serialNumber = info.serialNumber,
        firmwareVersion = info.firmwareVersion,
        secureFirmwareVersion = info.configVersion,
    )

    is DeviceInfo.RoamDeviceInfo -> AnalyticsEventCardReaderDisconnectedDescriptor(
        hardwareManufacturer = "roam",
        status = runBlocking { cardReader.connectionStatus.first() },
        deviceName = info.deviceName
    )
}
