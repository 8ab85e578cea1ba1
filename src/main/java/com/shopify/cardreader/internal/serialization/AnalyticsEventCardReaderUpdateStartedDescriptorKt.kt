/*
 * Maps an update-started analytics event to its serializable descriptor, picking the manufacturer
 * label from the reader's current device info.
 */
@file:JvmName("AnalyticsEventCardReaderUpdateStartedDescriptorKt")

package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.OtaUpdateStatus

internal fun AnalyticsEvent.CardReaderUpdateStarted.toDescriptor(): AnalyticsEventCardReaderUpdateStartedDescriptor? {
    // Reads the device info's current value once. Stripe and BBPOS readers fill the same fields
    // under their own label, with status always the STARTED name and message left null. Roam
    // readers give null, so no descriptor is made for them.
    return when (val deviceInfo = cardReader.deviceInfo.value) {
        is DeviceInfo.StripeDeviceInfo -> AnalyticsEventCardReaderUpdateStartedDescriptor(
            hardwareManufacturer = "stripe",
            deviceName = deviceInfo.deviceName,
            status = OtaUpdateStatus.STARTED.name,
            serialNumber = deviceInfo.serialNumber,
        )
        is DeviceInfo.BbposDeviceInfo -> AnalyticsEventCardReaderUpdateStartedDescriptor(
            hardwareManufacturer = "bbpos",
            deviceName = deviceInfo.deviceName,
            status = OtaUpdateStatus.STARTED.name,
            serialNumber = deviceInfo.serialNumber,
        )
        is DeviceInfo.RoamDeviceInfo -> null
    }
}
