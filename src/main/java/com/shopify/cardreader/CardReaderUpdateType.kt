/*
 * Names the two kinds of reader update, configuration and firmware.
 */
package com.shopify.cardreader

enum class CardReaderUpdateType {
    CONFIG,
    FIRMWARE,
}
