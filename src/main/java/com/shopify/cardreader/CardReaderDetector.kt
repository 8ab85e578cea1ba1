package com.shopify.cardreader

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Responsible for detecting when new [CardReader]s are attached. Scope of cards is up to individual card reader detector implementations.
 */
interface CardReaderDetector {
    /**
     * Creates a ReceiveChannel to receive events of CardReaderAttachmentEvent and listens to the change of these event.
     */
    fun subscribe(): ReceiveChannel<CardReaderAttachmentEvent>
}
