/*
 * The card has been read by swipe or tap, so no further card exchange follows, and the merchant's
 * call ends the payment. onEnter posts a read-success analytics event. approve, decline and cancel
 * each go straight to the state machine.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.State.PaymentProcessed
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.PaymentSession
import kotlinx.coroutines.CoroutineScope

/**
 * A swiped or tapped card has been read; the merchant's authorisation outcome ends the payment.
 */
internal class SaleStateImpl(
    override val cardReader: CardReader,
    override val cardData: CardData,
    private val paymentSession: PaymentSession,
    private val stateMachine: StateMachine,
) : State.Sale() {

    override fun CoroutineScope.onEnter() {
        // The when has no else branch: swipe data counts as a swipe success, and EMV data in this
        // state counts as a contactless read.
        Analytics.postEvent(
            when (cardData) {
                is CardData.SwipeData ->
                    AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderSwipeSuccess(cardReader, paymentSession.uniqueToken)
                is CardData.EmvData ->
                    AnalyticsEvent.AnalyticsTransactionStatusEvent.ContactlessCardReadSuccess(cardReader, paymentSession.uniqueToken)
            }
        )
    }

    override suspend fun onLeave() {}

    /**
     * Approval needs nothing from the card; the payment is recorded as approved.
     */
    override suspend fun approve(): StateTransitionResult<PaymentProcessed> =
        stateMachine.transitToPaymentApproved(this, cardReader, paymentSession)

    /**
     * As in EmvCapture, a decline from this state is recorded as a failure of online processing.
     */
    override suspend fun decline(): StateTransitionResult<PaymentProcessed> =
        stateMachine.transitToPaymentDeclined(
            this, cardReader, paymentSession, PaymentProcessed.Status.Declined.Reason.OnlineProcessingFailed
        )

    /**
     * Counted as a cancellation by the merchant.
     */
    override suspend fun cancel(): StateTransitionResult<State> =
        stateMachine.transitToPaymentCancelled(
            this, cardReader, paymentSession, PaymentCancellationReason.CANCELLED_BY_MERCHANT
        )
}
