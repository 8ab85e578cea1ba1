/*
 * Maps a card reader update success event to its serializable descriptor, choosing the fields by
 * the type of the reader's current device info.
 */
@file:JvmName("AnalyticsEventCardReaderUpdateSuccessDescriptorKt")

package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.OtaUpdateStatus

/**
 * Returns a nullable descriptor: Stripe and BBPOS info fill in the manufacturer label, device
 * name, serial number and the SUCCESS status name, leaving message null. The when has no else
 * branch, so each DeviceInfo subtype needs a case here.
 */
internal fun AnalyticsEvent.CardReaderUpdateSuccess.toDescriptor() =
    when (val info = cardReader.deviceInfo.value) {
        is DeviceInfo.StripeDeviceInfo ->
            AnalyticsEventCardReaderUpdateSuccessDescriptor(
                hardwareManufacturer = "stripe",
                deviceName = info.deviceName,
                status = OtaUpdateStatus.SUCCESS.name,
                serialNumber = info.serialNumber,
            )
        is DeviceInfo.BbposDeviceInfo ->
            AnalyticsEventCardReaderUpdateSuccessDescriptor(
                hardwareManufacturer = "bbpos",
                deviceName = info.deviceName,
                status = OtaUpdateStatus.SUCCESS.name,
                serialNumber = info.serialNumber,
            )
        // Roam readers produce no descriptor
        is DeviceInfo.RoamDeviceInfo -> null
    }
