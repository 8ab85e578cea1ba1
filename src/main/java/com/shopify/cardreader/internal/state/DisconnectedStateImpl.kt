/*
 * Models the card reader's disconnected state. On entry it may start a connection in the
 * background, chosen by the autoConnect value. Otherwise it waits for startScan or connect. Each
 * of these passes this state to the state machine, which moves to Scanning or Connecting. Both
 * connect overloads end in transitToConnecting.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderConnectionError
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.CardReaderProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

internal class DisconnectedStateImpl(
    override val autoConnect: State.AutoConnect,
    override val cardReaderConnectionError: CardReaderConnectionError?,
    private val cardReaderProvider: CardReaderProvider,
    private val stateMachine: StateMachine
) : State.Disconnected() {

    override fun CoroutineScope.onEnter() {
        // Any other autoConnect value launches nothing, so the state stays idle until a caller
        // acts.
        when (autoConnect) {
            is State.AutoConnect.CardReader -> launch { connect(autoConnect.cardReader) }
            is State.AutoConnect.NextAvailable -> launch { connectToNextAvailable() }
            is State.AutoConnect.UpdateInProgress -> launch {
                // Reconnects while keeping the OTA update batch that was pending before the
                // disconnect.
                connect(autoConnect.cardReader, autoConnect.otaUpdateBatch)
            }
            else -> {}
        }
    }

    override suspend fun startScan(
        timeout: Long,
        timeUnit: TimeUnit
    ): StateTransitionResult<State.Scanning> {
        return stateMachine.transitToScanning(
            this,
            timeout,
            timeUnit
        )
    }

    override suspend fun connect(cardReader: CardReader): StateTransitionResult<State.Connecting> {
        // A caller-initiated connect carries an empty update batch.
        return connect(cardReader, OtaUpdateBatch(listOf()))
    }

    internal override suspend fun connect(
        cardReader: CardReader,
        otaUpdateBatch: OtaUpdateBatch
    ): StateTransitionResult<State.Connecting> {
        return stateMachine.transitToConnecting(
            this,
            cardReader = cardReader,
            otaUpdateBatch = otaUpdateBatch
        )
    }

    // Connects to the first reader of every non-empty list the provider emits.
    private suspend fun connectToNextAvailable() {
        // Empty lists are dropped, so no connect is tried until the provider reports at least one
        // reader.
        cardReaderProvider.cardReaders
            .mapNotNull { it.firstOrNull() }
            .collect { connect(it) }
    }

    /**
     * Leaving needs no cleanup here.
     */
    override suspend fun onLeave() = Unit
}
