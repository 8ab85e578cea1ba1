package com.shopify.cardreader.internal.stripe

import com.shopify.cardreader.BatteryStatus
import com.shopify.cardreader.DeviceInfo
import com.stripe.stripeterminal.external.models.Reader

/**
 * Bounds are inclusive: 5 or below is critical, 6 to 10 is low.
 */
private fun Int.toBatteryStatus(): BatteryStatus = when {
    this <= 5 -> BatteryStatus.CRITICALLY_LOW
    this <= 10 -> BatteryStatus.LOW
    else -> BatteryStatus.NORMAL
}

internal fun stripeDeviceInfo(
    reader: Reader,
    name: String,
    batteryStatus: BatteryStatus? = null,
): DeviceInfo.StripeDeviceInfo {
    // Reader reports battery level as a 0..1 fraction
    val batteryLevelInt = reader.batteryLevel?.times(100)?.toInt()
    // An explicit batteryStatus wins; otherwise 0.42 becomes 42, hence NORMAL, and a null level
    // leaves it null.
    return DeviceInfo.StripeDeviceInfo(
        deviceName = name,
        serialNumber = reader.serialNumber,
        batteryLevel = batteryLevelInt,
        firmwareVersion = reader.firmwareVersion,
        configVersion = reader.configVersion,
        id = reader.id,
        batteryStatus = batteryStatus ?: batteryLevelInt?.toBatteryStatus()
    )
}
