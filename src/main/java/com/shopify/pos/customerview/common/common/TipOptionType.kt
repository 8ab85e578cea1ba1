/*
 * The kinds of tip choice a TipOption can carry in its type.
 */
package com.shopify.pos.customerview.common.common

enum class TipOptionType {
    DEFAULT, CUSTOM, NO_TIP, MINIMUM_AMOUNT,
}
