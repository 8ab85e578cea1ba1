/*
 * Mirrors BatteryStatus as a serializable enum, matched by constant name.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.BatteryStatus
import kotlinx.serialization.Serializable

@Serializable
enum class BatteryStatusDescriptor {
    NORMAL,
    LOW,
    CRITICALLY_LOW,
    CHARGING
}

/**
 * valueOf throws if a BatteryStatus name has no constant here.
 */
internal fun BatteryStatus.toDescriptor(): BatteryStatusDescriptor = BatteryStatusDescriptor.valueOf(name)
