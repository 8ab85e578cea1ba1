package com.shopify.cardreader.internal.serialization

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming one changes the emitted string.
 */
@Serializable
enum class BatteryStatusDescriptor {
    NORMAL,
    LOW,
    CRITICALLY_LOW,
    CHARGING
}
