/*
 * A plain holder pairing a card reader with a ConnectionResult.Error, compared by identity.
 */
package com.shopify.cardreader

class CardReaderConnectionError(
    val cardReader: CardReader,
    val connectionError: ConnectionResult.Error
)
