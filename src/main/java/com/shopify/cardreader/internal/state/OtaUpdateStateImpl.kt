package com.shopify.cardreader.internal.state

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.OtaUpdate
import com.shopify.cardreader.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Runs one update of the batch per entry (runOtaUpdates). The reader restarts to install an
 * update, so each completed update goes through Disconnecting; the reconnect brings the batch
 * back here for its next update, and Connected goes on to Ready when none is left.
 */
internal class OtaUpdateStateImpl(
    override val cardReader: CardReader,
    override val otaUpdateBatch: OtaUpdateBatch,
    val stateMachine: StateMachine,
) : State.OtaUpdate() {

    override fun CoroutineScope.onEnter() {
        launch { runOtaUpdates() }
    }

    override suspend fun onLeave() = Unit

    override fun subscribe(): Flow<OtaUpdate.UpdateState> = otaUpdateBatch.subscribe()

    suspend fun handleCompleted(updateState: OtaUpdate.UpdateState.Completed) {
        if (otaUpdateBatch.hasNext()) {
            stateMachine.transitToDisconnecting(
                this, cardReader, State.AutoConnect.UpdateInProgress(cardReader, otaUpdateBatch)
            )
        } else {
            // Completed ends the batch's subscriptions.
            otaUpdateBatch.postState(updateState)
            stateMachine.transitToDisconnecting(this, cardReader, State.AutoConnect.CardReader(cardReader))
        }
    }

    /**
     * An aborted update ends the whole batch; the reader is still connected, so it goes back to
     * Ready.
     */
    suspend fun handleAborted(updateState: OtaUpdate.UpdateState.Aborted) {
        otaUpdateBatch.postState(updateState)
        stateMachine.transitToReady(this, cardReader)
    }
}
