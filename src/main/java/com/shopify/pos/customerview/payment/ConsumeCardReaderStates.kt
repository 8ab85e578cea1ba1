/*
 * Turns the card reader's stream of states into messages for the connection manager, suspending
 * the caller for as long as the subscription flow keeps emitting. Reader readiness and
 * disconnection, application selection, glass PIN entry, card rejections and PIN exhaustion are
 * sent to the other side, while EMV and sale data go to handleOnlinePaymentRequest. States are
 * handled one at a time inside collect, so each handler finishes before the next state is
 * received.
 */
package com.shopify.pos.customerview.payment

import com.shopify.cardreader.CardRejectionReason
import com.shopify.cardreader.PinEntrySource
import com.shopify.cardreader.State
import com.shopify.cardreader.internal.CardData
import kotlinx.coroutines.flow.collect
import timber.log.Timber

/**
 * Collects [State] updates via [CardReaderManager.subscribe] and forwards the relevant
 * data to the connection manager.
 */
internal suspend fun CardReaderConnectionAdapter.consumeCardReaderStates() {
    cardReaderManager.subscribe().collect { state ->
        when (state) {
            is State.Ready -> {
                connectionManager.sendCardReaderDeviceInfo(state.cardReader.toCardReaderDeviceInfo())
            }

            is State.Disconnected -> {
                connectionManager.sendCardReaderDisconnected()
            }

            is State.AwaitApplicationSelection -> {
                connectionManager.sendAwaitAppSelection(state.apps)
            }

            is State.AwaitPin -> {
                // An exception thrown for SCREEN leaves collect, so no later states are handled;
                // PIN_PAD only logs.
                when (state.source) {
                    PinEntrySource.GLASS -> {
                        connectionManager.sendAwaitPinEntry()
                    }

                    PinEntrySource.SCREEN -> {
                        // There's not yet a SPoC implementation.
                        throw UnsupportedOperationException("SPoC not supported")
                    }

                    PinEntrySource.PIN_PAD -> {
                        Timber.d("Awaiting on PIN pad entry")
                    }
                }
            }

            is State.EmvCapture -> {
                // The cast assumes emvData holds CardData, the same type Sale carries, so all
                // three payment states share one handler.
                val onlinePayload = state.emvData as CardData
                handleOnlinePaymentRequest(onlinePayload)
            }

            is State.EmvAwaitAuthorization -> {
                val onlinePayload = state.emvData as CardData
                handleOnlinePaymentRequest(onlinePayload)
            }

            is State.Sale -> {
                val onlinePayload = state.cardData
                handleOnlinePaymentRequest(onlinePayload)
            }

            is State.AwaitCardRemoval -> {
                state.await()
            }

            is State.AwaitCard -> {
                // Rejection reasons other than a failed swipe or a missing chip send nothing.
                when (state.previousCardRejectionReason) {
                    is CardRejectionReason.SwipeFailed -> connectionManager.sendSwipeFailedErrorMessage()
                    is CardRejectionReason.NoIccCard -> connectionManager.sendChipReadErrorMessage()
                    else -> {}
                }
            }

            is State.PaymentProcessed -> {
                // Only a decline caused by failed PIN entry is reported, but complete() runs for
                // every processed status.
                if (state.status is State.PaymentProcessed.Status.Declined) {
                    if ((state.status as State.PaymentProcessed.Status.Declined).reason == State.PaymentProcessed.Status.Declined.Reason.PinEntryFailed) {
                        connectionManager.sendPinAttemptsExhausted()
                    }
                }
                state.complete()
            }

            is State.Connecting, is State.Connected, is State.Disconnecting, is State.Scanning, is State.OtaUpdate,
            is State.CheckCard, is State.EmvAuthorization, is State.ExternalProcessing -> {
            }
        }
    }
}
