package com.shopify.cardreader.internal

import com.shopify.cardreader.CardReader
import kotlinx.coroutines.flow.Flow

/**
 * Each emitted list is the full current set, not a delta.
 */
internal interface CardReaderScanner {
    /**
     * Scans for updates for a scanner. Returned flow will emit lists of [CardReader] that is sync'd with the underlying scanner's scanned devices.
     */
    suspend fun scan(): Flow<List<CardReader>>
}
