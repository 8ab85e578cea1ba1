/*
 * Card entry methods, encoded by EntryModeSerializer as their exact constant names.
 */
package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

@Serializable(with = EntryModeSerializer::class)
enum class EntryMode {
    SWIPE,
    CHIP,
    TAP
}
