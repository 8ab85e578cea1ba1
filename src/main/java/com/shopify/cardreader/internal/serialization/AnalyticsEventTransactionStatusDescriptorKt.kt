/*
 * Turns a transaction status analytics event into its serializable descriptor, choosing the
 * manufacturer string and device fields by the kind of device info the event's reader currently
 * reports.
 */
@file:JvmName("AnalyticsEventTransactionStatusDescriptorKt")

package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo

/**
 * The device info value is read once into a local so each branch can smart-cast it; the when has
 * no else, so every DeviceInfo subtype needs its own branch.
 */
internal fun AnalyticsEvent.AnalyticsTransactionStatusEvent.toDescriptor() =
    when (val deviceInfo = reader.deviceInfo.value) {
        is DeviceInfo.BbposDeviceInfo -> {
            AnalyticsEventTransactionStatusDescriptor(
                hardwareManufacturer = "bbpos",
                deviceName = deviceInfo.deviceName,
                status = this.eventName,
                serialNumber = deviceInfo.serialNumber,
                firmwareVersion = deviceInfo.firmwareVersion,
                configVersion = deviceInfo.configVersion,
                uniqueToken = this.token,
                additionalInfo = this.additionalInfo
            )
        }

        is DeviceInfo.RoamDeviceInfo -> {
            // Roam readers supply no serial number, firmware or config version here, so those
            // fields keep their null defaults.
            AnalyticsEventTransactionStatusDescriptor(
                hardwareManufacturer = "roam",
                deviceName = deviceInfo.deviceName,
                status = this.eventName,
                uniqueToken = this.token,
                additionalInfo = this.additionalInfo
            )
        }

        is DeviceInfo.StripeDeviceInfo -> {
            // Stripe device info is reported under the "bbpos" manufacturer string, with the same
            // fields as the Bbpos branch.
            AnalyticsEventTransactionStatusDescriptor(
                hardwareManufacturer = "bbpos",
                deviceName = deviceInfo.deviceName,
                status = this.eventName,
                serialNumber = deviceInfo.serialNumber,
                firmwareVersion = deviceInfo.firmwareVersion,
                configVersion = deviceInfo.configVersion,
                uniqueToken = this.token,
                additionalInfo = this.additionalInfo
            )
        }
    }
