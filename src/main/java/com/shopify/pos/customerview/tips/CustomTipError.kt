/*
 * Outcomes of checking a typed custom tip; NONE means it passes.
 */
package com.shopify.pos.customerview.tips

enum class CustomTipError {
    TIP_OVER_MAXIMUM_AMOUNT,
    EMPTY_TIP_AMOUNT,
    NONE
}
