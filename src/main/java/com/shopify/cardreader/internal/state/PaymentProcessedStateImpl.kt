/*
 * State entered after a payment is processed. Entering it closes the payment session and starts
 * waiting for the card to be removed. complete waits for that removal, then logs the finished
 * transaction with the session token and status and moves to Ready.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.waitForCardRemovalInAsync
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.PaymentSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class PaymentProcessedStateImpl(
    override val cardReader: CardReader,
    override val status: State.PaymentProcessed.Status,
    private val paymentSession: PaymentSession,
    private val stateMachine: StateMachine,
) : State.PaymentProcessed() {

    /**
     * Assigned in onEnter, so complete must not run before onEnter or this lateinit access throws.
     */
    private lateinit var isCardRemoved: Deferred<Unit>

    override fun CoroutineScope.onEnter() {
        isCardRemoved = cardReader.waitForCardRemovalInAsync(this)
        paymentSession.close()
    }

    override suspend fun onLeave() = Unit

    override suspend fun complete(): StateTransitionResult<State.Ready> {
        // Suspends until the card is removed, so the transition to Ready happens only after
        // removal.
        isCardRemoved.await()
        Analytics.postEvent(
            AnalyticsEvent.AnalyticsTransactionStatusEvent.Finished(
                cardReader,
                paymentSession.uniqueToken,
                status,
            ),
        )
        return stateMachine.transitToReady(this, cardReader)
    }
}
