/*
 * Sends the issuer's authorisation data to the card and waits for the card's answer. onEnter posts
 * the ReceivedARPC analytics event, starts collecting the session's events, then sends the data.
 * handle maps the answer to the next state: capture, declined, or cancelled on a reader
 * cancellation, an early card removal or a timeout. Other events are ignored.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.State.PaymentProcessed.Status.Declined.Reason
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.EmvPaymentSession
import com.shopify.cardreader.internal.PaymentEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The issuer's answer (the authorisation data) goes to the card; the card then asks for capture or
 * declines.
 */
internal class EmvAuthorizationStateImpl(
    override val authorizationData: String,
    private val paymentSession: EmvPaymentSession,
    override val cardReader: CardReader,
    private val stateMachine: StateMachine,
) : State.EmvAuthorization() {

    override fun CoroutineScope.onEnter() {
        Analytics.postEvent(
            AnalyticsEvent.AnalyticsTransactionStatusEvent.ReceivedARPC(cardReader, paymentSession.uniqueToken)
        )
        // The collector starts first, so the card's answer to the result cannot be missed.
        launch { paymentSession.events.collect { handle(it) } }
        // Sent in its own coroutine in the scope onEnter is given, so onEnter returns at once.
        launch { paymentSession.sendAuthorizationResult(authorizationData) }
    }

    override suspend fun onLeave() {}

    private suspend fun handle(event: PaymentEvent) {
        when (event) {
            is PaymentEvent.Payment.RequestCapture ->
                stateMachine.transitToCapture(this, event.emvData, paymentSession, cardReader)
            // With EMV data the card declined a transaction the issuer had authorised, which must
            // then be voided.
            is PaymentEvent.Payment.PaymentDeclined -> stateMachine.transitToPaymentDeclined(
                this, cardReader, paymentSession,
                event.voidEmvData?.let { Reason.DeclinedByCard(it) } ?: Reason.OnlineProcessingFailed
            )
            is PaymentEvent.Payment.PaymentCancelled ->
                stateMachine.transitToPaymentCancelled(this, cardReader, paymentSession, event.reason)
            is PaymentEvent.Card.CardRemoved -> {
                // The removal is logged as early, then the payment is cancelled as the customer's
                // doing.
                Analytics.postEvent(
                    AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedEarly(cardReader, paymentSession.uniqueToken)
                )
                stateMachine.transitToPaymentCancelled(
                    this, cardReader, paymentSession, PaymentCancellationReason.CANCELLED_BY_CUSTOMER
                )
            }
            is PaymentEvent.Card.TransactionTimeout -> stateMachine.transitToPaymentCancelled(
                this, cardReader, paymentSession, PaymentCancellationReason.TRANSACTION_TIMEOUT
            )
            else -> Unit
        }
    }
}
