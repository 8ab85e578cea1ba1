/*
 * Card error kinds, stored in CardError.type.
 */
package com.shopify.pos.customerview.common.common

enum class CardErrorType {
    CHIP_READ_ERROR,
    SWIPE_ERROR,
}
