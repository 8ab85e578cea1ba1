/*
 * Builds a serializable record of an analytics error event, filled from the card reader's current
 * state. The converter reads the reader's device info once, chooses a branch by its subtype, and
 * copies the event's name, message and driver name plus that device's fields into the record. It
 * gets the connection status by blocking the calling thread until the status flow emits its first
 * value.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.ConnectionStatus
import kotlinx.serialization.Serializable
import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

/**
 * The nullable device fields default to null, so a branch can leave out details its reader type
 * lacks.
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

internal fun AnalyticsEvent.Error.toDescriptor(): AnalyticsEventErrorDescriptor {
    /**
     * The when is an expression with no else, so every DeviceInfo subtype needs its own branch
     * here.
     */
    return when (val deviceInfo = cardReader.deviceInfo.value) {
        is DeviceInfo.BbposDeviceInfo -> {
            // Arguments are positional, so their order must match the constructor: driverName
            // fills hardwareManufacturer.
            AnalyticsEventErrorDescriptor(
                name,
                message,
                driverName,
                runBlocking { cardReader.connectionStatus.first() },
                deviceInfo.deviceName,
                deviceInfo.serialNumber,
                deviceInfo.batteryLevel,
                deviceInfo.firmwareVersion,
                deviceInfo.configVersion,
            )
        }

        is DeviceInfo.StripeDeviceInfo -> {
            AnalyticsEventErrorDescriptor(
                name,
                message,
                driverName,
                runBlocking { cardReader.connectionStatus.first() },
                deviceInfo.deviceName,
                deviceInfo.serialNumber,
                deviceInfo.batteryLevel,
                deviceInfo.firmwareVersion,
                deviceInfo.configVersion,
            )
        }

        // Roam readers report no serial number, battery or version details; those fields keep their defaults.
        is DeviceInfo.RoamDeviceInfo -> {
            AnalyticsEventErrorDescriptor(
                name,
                message,
                driverName,
                runBlocking { cardReader.connectionStatus.first() },
                deviceInfo.deviceName,
            )
        }
    }
}
