/*
 * Maps a failed card reader update event to its serializable descriptor, choosing the manufacturer
 * label from the reader's current device info.
 */
@file:JvmName("AnalyticsEventCardReaderUpdateFailedDescriptorKt")

package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.OtaUpdateStatus

/**
 * Reads deviceInfo.value once into info so every branch works on the same snapshot; status is
 * always the FAILED name, and Roam readers yield null, so callers must handle a missing
 * descriptor.
 */
internal fun AnalyticsEvent.CardReaderUpdateFailed.toDescriptor() = when (val info = cardReader.deviceInfo.value) {
    is DeviceInfo.StripeDeviceInfo -> AnalyticsEventCardReaderUpdateFailedDescriptor(
        hardwareManufacturer = "stripe",
        status = OtaUpdateStatus.FAILED.name,
        deviceName = info.deviceName,
        message = failureReason,
        serialNumber = info.serialNumber,
    )

    is DeviceInfo.BbposDeviceInfo -> AnalyticsEventCardReaderUpdateFailedDescriptor(
        hardwareManufacturer = "bbpos",
        status = OtaUpdateStatus.FAILED.name,
        deviceName = info.deviceName,
        message = failureReason,
        serialNumber = info.serialNumber,
    )

    is DeviceInfo.RoamDeviceInfo -> null
}
