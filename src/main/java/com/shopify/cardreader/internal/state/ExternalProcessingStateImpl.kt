/*
 * Runs a payment whose processing happens outside the card reader. On entry it starts two jobs in
 * the given scope: one listens to the session's event stream and one starts external processing.
 * Incoming events decide the next state through the state machine. An approval asks the session to
 * capture the payment, a capture leads to the approved state and a decline leads to the declined
 * state. A merchant cancel moves to the cancelled state.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.ExternalPaymentSession
import com.shopify.cardreader.internal.PaymentEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class ExternalProcessingStateImpl(
    override val cardReader: CardReader,
    internal val paymentSession: ExternalPaymentSession,
    private val stateMachine: StateMachine
) : State.ExternalProcessing() {

    /**
     * Both jobs belong to the receiver scope, and onLeave does nothing to stop them, so their
     * lifetime is that scope's lifetime.
     */
    override fun CoroutineScope.onEnter() {
        launch {
            paymentSession.events.collect { it.handle() }
        }
        launch {
            paymentSession.startExternalProcessing()
        }
    }

    override suspend fun onLeave() {}

    override suspend fun cancel(): StateTransitionResult<State> {
        return stateMachine.transitToPaymentCancelled(
            this,
            cardReader,
            paymentSession,
            PaymentCancellationReason.CANCELLED_BY_MERCHANT
        )
    }

    private suspend fun PaymentEvent.handle() {
        when (this) {
            // Approval does not end this state; the session's later Captured event completes the
            // payment.
            PaymentEvent.Payment.External.Approved -> paymentSession.captureExternalPayment()
            // The decline reason is fixed to OnlineProcessingFailed for every external decline.
            PaymentEvent.Payment.External.Declined -> stateMachine.transitToPaymentDeclined(
                this@ExternalProcessingStateImpl,
                cardReader,
                paymentSession,
                PaymentProcessed.Status.Declined.Reason.OnlineProcessingFailed
            )
            PaymentEvent.Payment.External.Captured -> stateMachine.transitToPaymentApproved(
                this@ExternalProcessingStateImpl,
                cardReader,
                paymentSession
            )
            else -> Unit
        }
    }
}
