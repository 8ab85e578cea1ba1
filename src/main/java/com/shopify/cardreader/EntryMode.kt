/*
 * Lists three card entry modes: swipe, chip and tap.
 */
package com.shopify.cardreader

enum class EntryMode {
    SWIPE,
    CHIP,
    TAP
}
