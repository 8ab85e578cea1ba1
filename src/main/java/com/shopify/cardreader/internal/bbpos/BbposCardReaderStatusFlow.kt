/*
 * A Flow adapter: each collect subscribes once to the State flow and routes every value through
 * BbposCardReaderStatusCollector, so statuses match states one for one.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.ConnectionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BbposCardReaderStatusFlow(
    private val upstream: Flow<State>,
) : Flow<ConnectionStatus> {
    override suspend fun collect(collector: FlowCollector<ConnectionStatus>) {
        upstream.collect(BbposCardReaderStatusCollector(collector))
    }
}
