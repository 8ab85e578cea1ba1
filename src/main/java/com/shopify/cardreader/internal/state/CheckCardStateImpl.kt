/*
 * Routes payment session events to state machine transitions while a card is being checked.
 * Entering the state launches a collector on the session's events, and each event goes to handle.
 * Removal, timeout, cancellation, application selection, PIN requests, sale requests and
 * authorization requests each lead to their own transition, and any other event is ignored. A card
 * with no EMV apps must be removed before the flow returns to AwaitCard. A merchant cancel goes
 * through AwaitCardRemoval before the payment is cancelled.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardRejectionReason
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.PaymentEvent
import com.shopify.cardreader.internal.PaymentSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

/**
 * enabledEntryModes is used only to return to AwaitCard after a NoEmvApps rejection.
 */
internal class CheckCardStateImpl(
    private val cardReader: CardReader,
    private val paymentSession: PaymentSession,
    private val stateMachine: StateMachine,
    private val enabledEntryModes: Set<EntryMode>,
) : State.CheckCard() {

    override fun CoroutineScope.onEnter() {
        launch {
            // collect suspends on each handle call, so events are handled one at a time in arrival
            // order until the scope is cancelled.
            paymentSession.events.collect(::handle)
        }
    }

    override suspend fun onLeave() {}

    override suspend fun cancel():
        StateTransitionResult<out State.AwaitCardRemoval> {
        // No rejection reason is given because this is a merchant cancel, not a card rejection.
        // The lambda gets a state as it and uses it as the source of the cancellation.
        return stateMachine.transitToAwaitCardRemoval(this, null, cardReader) {
            stateMachine.transitToPaymentCancelled(
                it,
                cardReader,
                paymentSession,
                reason = PaymentCancellationReason.CANCELLED_BY_MERCHANT,
            )
        }
    }

    private suspend fun handle(event: PaymentEvent) {
        when (event) {
            is PaymentEvent.Card.CardRemoved -> {
                // Analytics records the early removal with the session's unique token before the
                // payment is cancelled as a customer cancellation.
                Analytics.postEvent(
                    AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedEarly(cardReader, paymentSession.uniqueToken)
                )
                stateMachine.transitToPaymentCancelled(
                    this,
                    cardReader,
                    paymentSession,
                    reason = PaymentCancellationReason.CANCELLED_BY_CUSTOMER,
                )
            }
            is PaymentEvent.Card.TransactionTimeout -> {
                stateMachine.transitToPaymentCancelled(
                    this,
                    cardReader,
                    paymentSession,
                    reason = PaymentCancellationReason.TRANSACTION_TIMEOUT,
                )
            }
            is PaymentEvent.Payment.PaymentCancelled -> {
                // The cancellation reason comes from the event and is passed on unchanged.
                stateMachine.transitToPaymentCancelled(this, cardReader, paymentSession, reason = event.reason)
            }
            is PaymentEvent.Card.RequestApplicationSelection -> {
                stateMachine.transitToAwaitApplicationSelection(
                    this,
                    event.apps,
                    paymentSession,
                    cardReader,
                )
            }
            is PaymentEvent.Payment.NoEmvApps -> {
                // The customer must take the card out first. Then the flow goes back to AwaitCard,
                // carrying the same NoEmvApps reason and the enabled entry modes.
                awaitCardRemovalAndPerformTransition(
                    cardRejection = CardRejectionReason.NoEmvApps,
                ) {
                    stateMachine.transitToAwaitCard(
                        it,
                        cardReader,
                        paymentSession,
                        CardRejectionReason.NoEmvApps,
                        enabledEntryModes,
                    )
                }
            }
            is PaymentEvent.Card.RequestPinEntry -> {
                // event.source is passed to the PIN state.
                stateMachine.transitToAwaitPin(this, paymentSession, cardReader, event.source)
            }
            is PaymentEvent.Payment.RequestSale -> {
                // Sale and authorization requests pass the card data or EMV data from the event to
                // the next state.
                stateMachine.transitToSale(this, event.cardData, paymentSession, cardReader)
            }
            is PaymentEvent.Payment.RequestAuth -> {
                stateMachine.transitToAwaitAuthorization(this, event.emvData, paymentSession, cardReader)
            }
            else -> { /* not handled in this state */ }
        }
    }

    /**
     * Starts the AwaitCardRemoval transition from this state, with the given rejection reason.
     * block then makes the follow-up transition.
     */
    private suspend fun awaitCardRemovalAndPerformTransition(
        cardRejection: CardRejectionReason,
        block: suspend (State) -> StateTransitionResult<out State>,
    ) {
        stateMachine.transitToAwaitCardRemoval(this, cardRejection, cardReader, block)
    }
}
