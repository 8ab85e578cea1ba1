/*
 * Pushes every update of the card reader list to JavaScript as a CardReaderListUpdate event
 * carrying the encoded descriptor list.
 */
package com.shopify.cardreader

import com.shopify.cardreader.internal.serialization.CardReaderDescriptor
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.toDescriptor
import kotlinx.coroutines.flow.collect
import kotlinx.serialization.builtins.ListSerializer

/**
 * Suspends until the reader flow completes, so callers need a dedicated coroutine; note it reads
 * CardReaderManager directly rather than module.cardReaderManager.
 */
internal suspend fun initCardReaderListCollector(module: PosCardReaderManagerModule) =
    CardReaderManager.cardReaders.collect { cardReaders ->
        module.eventEmitter
            .emit(
                "PosCardReaderManager.CardReaderListUpdate",
                RNSerialization.encode(
                    cardReaders.map { it.toDescriptor() },
                    ListSerializer(CardReaderDescriptor.serializer())
                )
            )
    }
