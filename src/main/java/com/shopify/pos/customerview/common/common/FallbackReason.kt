/*
 * Reason codes required in every SwipeCardData message's fallbackReason field.
 */
package com.shopify.pos.customerview.common.common

enum class FallbackReason {
    NO_CHIP,
    CHIP_FAILED,
    CHIP_NOT_SUPPORTED,
}
