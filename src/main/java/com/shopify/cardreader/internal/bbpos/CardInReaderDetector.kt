package com.shopify.cardreader.internal.bbpos

import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * Reports whether a card sits in the reader.
 */
internal interface CardInReaderDetector {
    fun subscribe(): Flow<Boolean>
}

internal interface CardInReaderDetectorFactory {
    fun create(scope: CoroutineScope): CardInReaderDetector
}

/**
 * Emits the reader's current card-in-reader state, then every change the reader reports.
 */
internal class CardInReaderDetectorFactoryImpl(
    private val wrapper: MutexedBbposWrapper,
) : CardInReaderDetectorFactory {
    override fun create(scope: CoroutineScope): CardInReaderDetector = object : CardInReaderDetector {
        override fun subscribe(): Flow<Boolean> = flow {
            // Subscribed before the current state is read, so no change in between is missed.
            val events = wrapper.subscribe()
            emit(wrapper.cardInReader)
            events.consumeAsFlow()
                .filter { it == BbposEvent.CardInserted || it == BbposEvent.NotIccCard || it == BbposEvent.CardRemoved }
                .collect { emit(it != BbposEvent.CardRemoved) }
        }.distinctUntilChanged()
    }
}

/**
 * For readers that cannot tell whether a card is inserted: never a card, so waiting for a removal
 * ends at once.
 */
internal object UnsupportedCardInReaderDetector : CardInReaderDetector {
    override fun subscribe(): Flow<Boolean> = flowOf(false)
}

internal class UnsupportedCardInReaderDetectorFactory : CardInReaderDetectorFactory {
    override fun create(scope: CoroutineScope): CardInReaderDetector = UnsupportedCardInReaderDetector
}
