/*
 * Handles a reader that has just connected. Entering the state posts a Connected analytics event.
 * A launched coroutine then moves to OtaUpdate if the update batch has another item, and to Ready
 * otherwise.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.State
import com.shopify.cardreader.internal.Analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConnectedStateImpl(
    override val cardReader: CardReader,
    override val otaUpdateBatch: OtaUpdateBatch,
    private val stateMachine: StateMachine,
) : State.Connected() {

    override fun CoroutineScope.onEnter() {
        Analytics.postEvent(AnalyticsEvent.Connected(cardReader))
        launch {
            if (otaUpdateBatch.hasNext()) {
                // this@ConnectedStateImpl is needed because inside launch, this refers to the
                // coroutine scope, not the state.
                stateMachine.transitToOtaUpdate(this@ConnectedStateImpl, cardReader, otaUpdateBatch)
            } else {
                stateMachine.transitToReady(this@ConnectedStateImpl, cardReader)
            }
        }
    }

    override suspend fun onLeave() {}
}
