/*
 * Runs a card-reader scan while this state is active and republishes each result to subscribers.
 * onEnter launches a coroutine that collects scanner emissions into a conflated broadcast channel.
 * With a positive timeout it then sends a final Timeout holding the last list; a SecurityException
 * becomes a permission error instead. subscribe gives each collector its own subscription, and
 * onLeave closes the channel. Retry, connect and stop pass the same timeout to state machine
 * transitions.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.State
import com.shopify.cardreader.State.Scanning
import com.shopify.cardreader.State.Scanning.ScanResult.CardReadersFound
import com.shopify.cardreader.State.Scanning.ScanResult.LocationPermissionNotGrantedError
import com.shopify.cardreader.State.Scanning.ScanResult.Timeout
import com.shopify.cardreader.internal.CardReaderScanner
import com.shopify.cardreader.internal.log
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class ScanningStateImpl(
    private val cardReaderScanner: CardReaderScanner,
    private val stateMachine: StateMachine,
    override val timeout: Long,
    override val timeUnit: TimeUnit,
) : Scanning() {
    /**
     * Conflated, so a late subscriber sees only the most recent result, not every earlier list.
     */
    private val scanResultChannel = BroadcastChannel<State.Scanning.ScanResult>(CONFLATED)

    @OptIn(ExperimentalTime::class)
    override fun CoroutineScope.onEnter() {
        launch {
            try {
                // A zero or negative timeout scans until the scope is cancelled or the flow ends,
                // and never sends Timeout.
                if (timeout > 0) {
                    var lastFoundCardReaders = emptyList<CardReader>()
                    // For example, 30 with SECONDS gives 30000 ms.
                    val timeoutInMilliseconds =
                        timeUnit.toMillis(timeout)
                    withTimeoutOrNull(timeoutInMilliseconds) {
                        cardReaderScanner.scan().collect { foundCardReaders ->
                            lastFoundCardReaders = foundCardReaders
                            scanResultChannel.send(CardReadersFound(foundCardReaders))
                        }
                    }
                    // Reached both when the limit elapses and when the scan flow completes early,
                    // carrying an empty list if nothing was found.
                    scanResultChannel.send(Timeout(lastFoundCardReaders))
                } else {
                    cardReaderScanner.scan().collect { foundCardReaders ->
                        scanResultChannel.send(CardReadersFound(foundCardReaders))
                    }
                }
            } catch (e: SecurityException) {
                log("Error in scanning card readers: ${LocationPermissionNotGrantedError::class.simpleName}")

                scanResultChannel.send(LocationPermissionNotGrantedError)
            }
        }
    }

    override suspend fun onLeave() {
        scanResultChannel.close()
    }

    override suspend fun retry() = stateMachine.transitToScanning(this, timeout, timeUnit)

    override fun subscribe() = channelFlow {
        val subscription = scanResultChannel.openSubscription()
        invokeOnClose {
            subscription.cancel()
        }

        // The loop also ends when onLeave closes the channel.
        for (result in subscription) {
            send(result)
            // Timeout is the last result for this collector, so closing here ends the flow and
            // triggers the subscription cancel above.
            if (result is Timeout) {
                close()
            }
        }
    }

    override suspend fun connect(
        cardReader: CardReader
    ) = stateMachine.transitToConnecting(this, cardReader, timeout, timeUnit)

    override suspend fun stop() = stateMachine.transitToDisconnected(this, State.AutoConnect.Disabled)
}
