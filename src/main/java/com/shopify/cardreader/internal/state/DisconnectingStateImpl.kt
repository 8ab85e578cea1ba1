/*
 * Disconnects the reader as soon as the state is entered. It then asks the state machine to move
 * to Disconnected, passing on the autoConnect setting and the earlier connection error. Leaving
 * the state posts a Disconnected analytics event for that reader.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderConnectionError
import com.shopify.cardreader.State
import com.shopify.cardreader.internal.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DisconnectingStateImpl(
    override val cardReader: CardReader,
    override val autoConnect: State.AutoConnect,
    override val previousCardReaderConnectionError: CardReaderConnectionError?,
    private val stateMachine: StateMachine
) : State.Disconnecting() {

    override fun CoroutineScope.onEnter() {
        launch {
            // This call is suspended on first, so the Disconnected transition starts only after
            // disconnect returns.
            cardReader.disconnect()
            stateMachine.transitToDisconnected(
                this@DisconnectingStateImpl,
                autoConnect,
                previousCardReaderConnectionError
            )
        }
    }

    override suspend fun onLeave() {
        Analytics.postEvent(AnalyticsEvent.Disconnected(cardReader))
    }
}
