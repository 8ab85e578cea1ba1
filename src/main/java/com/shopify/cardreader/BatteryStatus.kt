package com.shopify.cardreader

/**
 * Approximate battery status of a [CardReader].
 */
enum class BatteryStatus {
    /**
     * Declaration order sets the ordinals, so reordering changes any ordinal-based comparison.
     */
    CRITICALLY_LOW,
    LOW,
    NORMAL,
    CHARGING
}
