package com.shopify.cardreader.internal.stripe

import androidx.annotation.VisibleForTesting
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.internal.CardReaderFactory
import com.shopify.cardreader.internal.CardReaderScanner
import com.shopify.pos.stripewrapper.StripeEvent
import com.shopify.pos.stripewrapper.StripeWrapper
import com.stripe.stripeterminal.external.models.Reader
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

internal class StripeCardReaderScanner(
    private val wrapper: StripeWrapper,
    private val cardReaderFactory: CardReaderFactory
) : CardReaderScanner {

    @Suppress("ExperimentalCoroutinesApi")
    override suspend fun scan() = channelFlow<List<CardReader>> {
        // Discovery is stopped whenever the flow closes: on a timeout, and when the caller stops
        // collecting or cancels.
        invokeOnClose {
            wrapper.stopReaderDiscovery()
        }

        // Subscribe before starting discovery so early scan results reach the channel.
        wrapper.subscribe()
            .also { wrapper.startReaderDiscovery() }
            .consumeAsFlow()
            .filterIsInstance<StripeEvent.ScanResult>()
            .map { buildCardReaderDevices(it.readers) }
            .collect {
                // trySend never suspends; a result that finds the buffer full is dropped.
                trySend(it)
            }
    }

    @VisibleForTesting
    internal fun buildCardReaderDevices(devices: List<Reader>) = devices
        .map { cardReaderFactory.from(it, null) }
}
