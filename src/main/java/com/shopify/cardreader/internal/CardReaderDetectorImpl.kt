/*
 * Merges the attachment events of several detectors into one channel and updates the
 * CardReaderProvider on each event. The init block builds this pipeline once and starts it in
 * producerScope.
 */
package com.shopify.cardreader.internal

import com.shopify.cardreader.CardReaderAttachmentEvent
import com.shopify.cardreader.CardReaderDetector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.produceIn

internal class CardReaderDetectorImpl(
    cardReaderProvider: CardReaderProvider,
    cardReaderDetectors: List<CardReaderDetector>,
    producerScope: CoroutineScope,
) : CardReaderDetector {
    private val channel: ReceiveChannel<CardReaderAttachmentEvent>

    init {
        val flows = cardReaderDetectors.map { detector ->
            detector.subscribe().consumeAsFlow()
        }

        // reduce throws on an empty list, so at least one detector is required; with a single
        // detector, its flow is used unchanged.
        val flow: Flow<CardReaderAttachmentEvent> = flows.reduce { accumulator, value ->
            accumulator.mergeWith(value)
        }

        // produceIn starts collecting as soon as the object is constructed. onEach runs before an
        // event is sent, so the provider already holds the change when a receiver gets it.
        channel = flow
            .onEach { event ->
                if (event.attached) {
                    log("Reader attached: $event")
                    cardReaderProvider.add(event.cardReader)
                } else {
                    log("Reader detached: $event")
                    cardReaderProvider.remove(event.cardReader)
                }
            }.produceIn(producerScope)
    }

    /**
     * Every call returns the same channel, so each event is delivered to only one receiver.
     */
    override fun subscribe(): ReceiveChannel<CardReaderAttachmentEvent> {
        return channel
    }
}
