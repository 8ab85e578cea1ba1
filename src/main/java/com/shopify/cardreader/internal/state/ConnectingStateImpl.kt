/*
 * Connects a reader while watching for a better one. Entering the state registers the reader with
 * the provider and launches two coroutines. The first watches detector events and switches to
 * Disconnecting, with auto-connect set to any attached reader that the comparator ranks over the
 * current one. The second calls connect again every ten seconds while it reports a communication
 * error, within the optional timeout. Success leads to Connected with the same OTA batch. A
 * timeout or any other error aborts the batch and disconnects with a CardReaderConnectionError.
 */
package com.shopify.cardreader.internal.state

import java.util.concurrent.TimeUnit
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderConnectionError
import com.shopify.cardreader.CardReaderDetector
import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.OtaUpdate.UpdateState.Aborted
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.CardReaderComparator
import com.shopify.cardreader.internal.CardReaderProvider
import com.shopify.cardreader.internal.receiveAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Wait between connect attempts after a communication error. It is held as a Double and turned
 * into a Long at the delay call.
 */
private val RECONNECTION_DELAY_IN_MS = TimeUnit.SECONDS.toMillis(10).toDouble()

internal class ConnectingStateImpl(
    override val cardReader: CardReader,
    private val cardReaderProvider: CardReaderProvider,
    private val cardReaderDetector: CardReaderDetector,
    private val stateMachine: StateMachine,
    override val timeout: Long,
    override val timeUnit: TimeUnit,
    override val otaUpdateBatch: OtaUpdateBatch
) : State.Connecting() {

    override fun CoroutineScope.onEnter() {
        launch {
            cardReaderProvider.add(cardReader)

            cardReaderDetector.subscribe().receiveAsFlow().filter {
                // Only attached readers pass the filter, and only those for which compare(current,
                // detected) returns a positive value.
                it.attached && CardReaderComparator.compare(cardReader, it.cardReader) > 0
            }.collect {
                stateMachine.transitToDisconnecting(
                    this@ConnectingStateImpl,
                    cardReader,
                    State.AutoConnect.CardReader(it.cardReader)
                )
            }
        }

        launch {
            // This stays null only if the timeout ends the block before the first connect returns.
            // If the timeout hits during a retry delay, the last CommunicationError remains.
            var connectionResult: ConnectionResult? = null
            wrapTimeout {
                // Keep retrying while the reader reports a communication error
                do {
                    connectionResult = cardReader.connect()

                    if (connectionResult is ConnectionResult.Error.CommunicationError) {
                        delay(RECONNECTION_DELAY_IN_MS.toLong())
                    }
                } while (connectionResult is ConnectionResult.Error.CommunicationError)
            }

            when (connectionResult) {
                ConnectionResult.Success -> stateMachine.transitToConnected(this@ConnectingStateImpl, cardReader, otaUpdateBatch)
                // A timeout with no result at all is reported as a communication error.
                null -> transitToDisconnecting(ConnectionResult.Error.CommunicationError)
                else -> transitToDisconnecting(connectionResult as ConnectionResult.Error)
            }
        }
    }

    override suspend fun onLeave() {
    }

    // Cancelling aborts pending OTA updates, then disconnects with auto-connect disabled.
    override suspend fun cancel(): StateTransitionResult<out State.Disconnecting> {
        abortOtaUpdates()
        return stateMachine.transitToDisconnecting(this, cardReader, State.AutoConnect.Disabled)
    }

    // A reader that does not come back ends the update batch that it restarted in, if any.
    private fun abortOtaUpdates() = otaUpdateBatch.postState(Aborted(Aborted.FailureType.COMMUNICATION_ERROR))

    // A timeout of 0 runs the block without a time limit
    private suspend fun wrapTimeout(block: suspend () -> Unit) {
        if (timeout == 0L) {
            block.invoke()
        } else {
            // For example, a timeout of 30 with SECONDS gives 30000 ms. On expiry the block is
            // cancelled and the null result is dropped, so the caller sees the outcome only
            // through connectionResult.
            withTimeoutOrNull(timeUnit.toMillis(timeout)) {
                block.invoke()
            }
        }
    }

    // Aborts the OTA batch first, then disconnects with auto-connect off, wrapping the error
    // together with the reader.
    private suspend fun transitToDisconnecting(connectionError: ConnectionResult.Error): StateTransitionResult<out State.Disconnecting> {
        abortOtaUpdates()
        return stateMachine.transitToDisconnecting(
            this,
            cardReader,
            State.AutoConnect.Disabled,
            CardReaderConnectionError(cardReader, connectionError))
    }
}
