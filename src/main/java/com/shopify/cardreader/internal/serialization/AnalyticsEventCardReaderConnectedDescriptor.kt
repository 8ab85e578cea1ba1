/*
 * Turns a Connected analytics event into a serializable descriptor of the reader's hardware. It
 * takes one snapshot of the reader's device info, picks a branch by its subtype, and fills in a
 * manufacturer label, the device fields and the current connection status.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.ConnectionStatus
import kotlinx.serialization.Serializable
import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The three version and serial fields default to null, so branches with less device data can leave
 * them out.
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

internal fun AnalyticsEvent.Connected.toDescriptor(): AnalyticsEventCardReaderConnectedDescriptor =
    when (val deviceInfo = this.cardReader.deviceInfo.value) {
        is DeviceInfo.StripeDeviceInfo -> {
            AnalyticsEventCardReaderConnectedDescriptor(
                hardwareManufacturer = "bbpos",
                connectionStatus = runBlocking {
                    // runBlocking holds the calling thread until connectionStatus emits its first
                    // value.
                    cardReader.connectionStatus.first()
                },
                deviceName = deviceInfo.deviceName,
                serialNumber = deviceInfo.serialNumber,
                firmwareVersion = deviceInfo.firmwareVersion,
                configVersion = deviceInfo.configVersion
            )
        }

        is DeviceInfo.BbposDeviceInfo -> {
            AnalyticsEventCardReaderConnectedDescriptor(
                hardwareManufacturer = "bbpos",
                connectionStatus = runBlocking {
                    cardReader.connectionStatus.first()
                },
                deviceName = deviceInfo.deviceName,
                serialNumber = deviceInfo.serialNumber,
                firmwareVersion = deviceInfo.firmwareVersion,
                configVersion = deviceInfo.configVersion
            )
        }

        is DeviceInfo.RoamDeviceInfo -> {
            AnalyticsEventCardReaderConnectedDescriptor(
                hardwareManufacturer = "roam",
                connectionStatus = runBlocking {
                    // Roam info supplies only the device name, so serial, firmware and config stay
                    // null.
                    cardReader.connectionStatus.first()
                },
                deviceName = deviceInfo.deviceName,
            )
        }
    }
