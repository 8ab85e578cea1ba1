/*
 * Merges the reader lists of several scanners into one flattened list, re-emitted whenever any
 * scanner updates.
 */
package com.shopify.cardreader.internal

import com.shopify.cardreader.CardReader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart

internal class CardReaderScannerImpl(
    val cardReaderScanners: List<CardReaderScanner>
): CardReaderScanner {
    override suspend fun scan(): Flow<List<CardReader>> {
        // The empty seed lets combine emit before every scanner has reported.
        return cardReaderScanners.map { scanner ->
            scanner.scan().onStart { emit(emptyList()) }
        }.let {
            combine(it) { flows -> flows.toList().flatten() }
        }.distinctUntilChanged()
    }
}
