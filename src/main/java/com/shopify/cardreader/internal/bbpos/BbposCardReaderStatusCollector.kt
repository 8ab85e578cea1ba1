/*
 * Wraps a downstream ConnectionStatus collector. Each State value is turned into its status and
 * passed on at once. The when covers all four states, one status each, and nothing is filtered or
 * merged.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

// Maps the reader's internal state to the public connection status.
internal class BbposCardReaderStatusCollector(
    private val collector: FlowCollector<ConnectionStatus>,
) : FlowCollector<State> {
    override suspend fun emit(value: State) {
        val status = when (value) {
            is State.Disconnected -> ConnectionStatus.DISCONNECTED
            is State.Connecting -> ConnectionStatus.CONNECTING
            is State.Connected -> ConnectionStatus.CONNECTED
            is State.Disconnecting -> ConnectionStatus.DISCONNECTING
        }
        collector.emit(status)
    }
}
