/*
 * Lists reader models, each with the entry modes it accepts and a display name; `UNKNOWN` accepts
 * no entry modes.
 */
package com.shopify.cardreader

/**
 * `TAP_AND_CHIP` and `WISEPAD3` have the same entry-mode set, so the set alone does not identify a
 * type.
 */
enum class CardReaderType(val enabledEntryModes: Set<EntryMode>, val decoratedName: String) {
    SWIPE(
        setOf(EntryMode.SWIPE),
        "Swipe Reader",
    ),
    TAP_AND_CHIP(
        setOf(EntryMode.TAP, EntryMode.CHIP),
        "Tap & Chip Reader",
    ),
    CHIP_AND_SWIPE(
        setOf(EntryMode.CHIP, EntryMode.SWIPE),
        "Chip & Swipe Reader",
    ),
    CYPRESS(
        setOf(EntryMode.TAP, EntryMode.CHIP, EntryMode.SWIPE),
        "Tap, Chip & Swipe Reader",
    ),
    WISEPAD3(
        setOf(EntryMode.TAP, EntryMode.CHIP),
        "WisePad 3 Reader",
    ),
    UNKNOWN(
        emptySet(),
        "Unknown Reader",
    ),
}
