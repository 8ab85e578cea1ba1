/*
 * Lists the payment kinds, with NONE as an explicit member rather than null.
 */
package com.shopify.pos.customerview.common.common

enum class PaymentType {
    CASH,
    GIFT_CARD,
    SWIPE,
    CYPRESS,
    CHIP_AND_SWIPE,
    TAP_AND_CHIP,
    TAP_CHIP_SWIPE,
    MONERIS,
    EXTERNAL_TERMINAL,
    CUSTOM,
    NONE,
}
