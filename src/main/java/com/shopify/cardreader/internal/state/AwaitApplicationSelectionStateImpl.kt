/*
 * Handles the payment step where one of the card's applications must be chosen. On entry it posts
 * an analytics event and starts collecting the payment session's events, mapping each to a state
 * machine transition such as cancellation, PIN entry, sale or authorization. The merchant either
 * picks an app by name, which is forwarded to the session as its list index, or cancels. Two
 * atomic flags coordinate these paths: one blocks selection after the first attempt or after
 * leaving, and the other makes a leave that follows cancel stop the reader's wait once.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.EmvPaymentSession
import com.shopify.cardreader.internal.PaymentEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class AwaitApplicationSelectionStateImpl(
    private val cardReader: CardReader,
    override val apps: List<String>,
    private val paymentSession: EmvPaymentSession,
    private val stateMachine: StateMachine
) : State.AwaitApplicationSelection() {

    // Set by cancel() so that leaving this state stops the reader's wait for an app selection
    private val cancelOnLeave = AtomicBoolean()

    // Once set, no further application selection is accepted
    private val locked = AtomicBoolean(false)

    override fun CoroutineScope.onEnter() {
        Analytics.postEvent(
            AnalyticsEvent.AnalyticsTransactionStatusEvent.ApplicationSelectionStarted(
                cardReader,
                apps,
                paymentSession.uniqueToken
            )
        )
        // Collection runs in the scope passed to onEnter, so it lasts as long as that scope does.
        // Each event is handled in arrival order, because handle suspends before the next event is
        // taken.
        launch { paymentSession.events.collect { event -> handle(event) } }
    }

    override suspend fun onLeave() {
        locked.set(true)
        // compareAndSet also clears the flag, so the stop request is sent at most once even if
        // onLeave runs again.
        if (cancelOnLeave.compareAndSet(true, false)) {
            paymentSession.stopWaitingForAppSelection()
        }
    }

    override suspend fun selectApplication(name: String) {
        // Claiming the lock first means that a second call, or a call after leaving, fails with
        // IllegalStateException.
        check(locked.compareAndSet(false, true)) { "State is locked, any interaction is prohibited" }
        // The session takes a position, not a name. With apps ["A", "B"], selecting "B" sends
        // index 1.
        val index = apps.indexOf(name)
        require(index >= 0) { "Unknown application name" }
        Analytics.postEvent(
            AnalyticsEvent.AnalyticsTransactionStatusEvent.ApplicationSelected(
                cardReader,
                name,
                paymentSession.uniqueToken
            )
        )
        paymentSession.selectApplication(index)
    }

    override suspend fun cancel(): StateTransitionResult<out State.PaymentProcessed> {
        // The flag is set before the transition call, so onLeave sees it whenever it runs for this
        // state.
        cancelOnLeave.set(true)
        return stateMachine.transitToPaymentCancelled(
            this,
            cardReader,
            paymentSession,
            PaymentCancellationReason.CANCELLED_BY_MERCHANT
        )
    }

    /**
     * Events with no matching branch keep the machine in this state by returning Success(this).
     * Card removal is posted to analytics before the payment is cancelled as by the customer.
     */
    private suspend fun handle(event: PaymentEvent): StateTransitionResult<out State> {
        return when (event) {
            is PaymentEvent.Card.CardRemoved -> {
                Analytics.postEvent(
                    AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedEarly(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                stateMachine.transitToPaymentCancelled(
                    this,
                    cardReader,
                    paymentSession,
                    PaymentCancellationReason.CANCELLED_BY_CUSTOMER
                )
            }

            is PaymentEvent.Payment.PaymentCancelled ->
                stateMachine.transitToPaymentCancelled(this, cardReader, paymentSession, event.reason)

            is PaymentEvent.Card.TransactionTimeout ->
                stateMachine.transitToPaymentCancelled(
                    this,
                    cardReader,
                    paymentSession,
                    PaymentCancellationReason.TRANSACTION_TIMEOUT
                )

            is PaymentEvent.Card.RequestPinEntry ->
                stateMachine.transitToAwaitPin(this, paymentSession, cardReader, event.source)

            is PaymentEvent.Payment.RequestSale ->
                stateMachine.transitToSale(this, event.cardData, paymentSession, cardReader)

            is PaymentEvent.Payment.RequestAuth ->
                stateMachine.transitToAwaitAuthorization(this, event.emvData, paymentSession, cardReader)

            else -> StateTransitionResult.Success(this)
        }
    }
}
