/*
 * Drives one step of an OTA update batch. When the batch has no updates left, it moves the state
 * machine to Ready; otherwise it starts the next update and collects its state flow. Each emitted
 * state posts an analytics event. Initializing and Progress states are forwarded through the
 * batch, while Completed and Aborted are handed to handleCompleted and handleAborted.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.OtaUpdate
import com.shopify.cardreader.internal.Analytics
import kotlinx.coroutines.flow.collect

// Runs the next pending update of the batch, or returns to Ready when none is left.
internal suspend fun OtaUpdateStateImpl.runOtaUpdates() {
    if (!otaUpdateBatch.hasNext()) {
        stateMachine.transitToReady(this, cardReader)
    } else {
        val update = otaUpdateBatch.next()
        // collect suspends until the update's flow completes, so this function returns only after
        // that update stops emitting states.
        update.start()
            .collect { updateState ->
                when (updateState) {
                    is OtaUpdate.UpdateState.Initializing -> {
                        Analytics.postEvent(AnalyticsEvent.CardReaderUpdateStarted(cardReader))
                        otaUpdateBatch.postState(updateState)
                    }

                    is OtaUpdate.UpdateState.Progress -> {
                        // The progress percentage is reported as text through toString.
                        Analytics.postEvent(
                            AnalyticsEvent.CardReaderUpdateProgress(
                                cardReader,
                                updateState.percentage.toString(),
                            ),
                        )
                        otaUpdateBatch.postState(updateState)
                    }

                    is OtaUpdate.UpdateState.Completed -> {
                        Analytics.postEvent(AnalyticsEvent.CardReaderUpdateSuccess(cardReader))
                        handleCompleted(updateState)
                    }

                    is OtaUpdate.UpdateState.Aborted -> {
                        // The failure is reported by the name of its failureType rather than by
                        // the object itself.
                        Analytics.postEvent(
                            AnalyticsEvent.CardReaderUpdateFailed(
                                cardReader,
                                updateState.failureType.name,
                            ),
                        )
                        handleAborted(updateState)
                    }
                }
            }
    }
}
