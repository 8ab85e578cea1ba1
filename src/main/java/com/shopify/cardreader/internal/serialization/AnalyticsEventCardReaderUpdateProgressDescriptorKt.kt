/*
 * Converts a card reader update progress event into its serializable descriptor, with the
 * manufacturer label chosen from the reader's current device info.
 */
@file:JvmName("AnalyticsEventCardReaderUpdateProgressDescriptorKt")

package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.OtaUpdateStatus

/**
 * The result is nullable; both descriptor branches report the PROGRESS status name and pass
 * progressPercentage as the message.
 */
internal fun AnalyticsEvent.CardReaderUpdateProgress.toDescriptor() = when (val info = cardReader.deviceInfo.value) {
    is DeviceInfo.BbposDeviceInfo -> AnalyticsEventCardReaderUpdateProgressDescriptor(
        "bbpos",
        info.deviceName,
        OtaUpdateStatus.PROGRESS.name,
        progressPercentage,
        info.serialNumber,
    )

    is DeviceInfo.StripeDeviceInfo -> AnalyticsEventCardReaderUpdateProgressDescriptor(
        "stripe",
        info.deviceName,
        OtaUpdateStatus.PROGRESS.name,
        progressPercentage,
        info.serialNumber,
    )

    // RoamDeviceInfo has no descriptor
    is DeviceInfo.RoamDeviceInfo -> null
}
