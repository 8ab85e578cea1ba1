/*
 * Pairs a card reader with a flag telling whether it is attached.
 */
package com.shopify.cardreader

data class CardReaderAttachmentEvent(
    val cardReader: CardReader,
    val attached: Boolean
)
