/*
 * Lists the three ways a card can be read: swipe, chip and tap.
 */
package com.shopify.pos.bbposwrapper

public enum class BbposEntryMode {
    SWIPE,
    CHIP,
    TAP
}
