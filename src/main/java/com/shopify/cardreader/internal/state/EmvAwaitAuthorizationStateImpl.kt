/*
 * Waits for the merchant's server to answer the card's first cryptogram. onEnter posts the AC1
 * cryptogram analytics event and collects the session's events. authorize moves on to
 * EmvAuthorization with the server's data. decline first sends the decline code to the card, then
 * records an online processing failure. cancel counts as the merchant's doing. While this state
 * waits, a card removal, a timeout or a reader cancellation cancels the payment.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CryptogramNumber
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.State.PaymentProcessed
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.EmvPaymentSession
import com.shopify.cardreader.internal.EmvPaymentSession.Companion.EMV_AUTH_CODE_TLV_DECLINE
import com.shopify.cardreader.internal.PaymentEvent
import com.shopify.cardreader.internal.postApplicationCryptogramEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The chip card asked for online authorisation (its first cryptogram); the merchant's server
 * answers with authorize or decline.
 */
internal class EmvAwaitAuthorizationStateImpl(
    override val emvData: CardData.EmvData,
    private val paymentSession: EmvPaymentSession,
    override val cardReader: CardReader,
    private val stateMachine: StateMachine,
) : State.EmvAwaitAuthorization() {

    override fun CoroutineScope.onEnter() {
        Analytics.postApplicationCryptogramEvent(
            cardReader, emvData.cryptogramType, CryptogramNumber.AC1, paymentSession.uniqueToken
        )
        launch { paymentSession.events.collect { handle(it) } }
    }

    override suspend fun onLeave() {}

    /**
     * Nothing is sent to the card here; EmvAuthorization sends the data when it is entered.
     */
    override suspend fun authorize(data: String): StateTransitionResult<State> =
        stateMachine.transitToAuthorization(this, data, paymentSession, cardReader)

    override suspend fun decline(): StateTransitionResult<PaymentProcessed> {
        // The card gets the decline code before the state moves on. The outcome comes from the
        // transition, without waiting for the card's reply.
        paymentSession.sendAuthorizationResult(EMV_AUTH_CODE_TLV_DECLINE)
        return stateMachine.transitToPaymentDeclined(
            this, cardReader, paymentSession, PaymentProcessed.Status.Declined.Reason.OnlineProcessingFailed
        )
    }

    /**
     * Nothing is sent to the card here; the cancellation is left to the transition.
     */
    override suspend fun cancel(): StateTransitionResult<PaymentProcessed> =
        stateMachine.transitToPaymentCancelled(
            this, cardReader, paymentSession, PaymentCancellationReason.CANCELLED_BY_MERCHANT
        )

    // The card can still be pulled, or the reader give up, while the server is asked.
    private suspend fun handle(event: PaymentEvent) {
        when (event) {
            is PaymentEvent.Card.CardRemoved -> {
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
            is PaymentEvent.Payment.PaymentCancelled ->
                stateMachine.transitToPaymentCancelled(this, cardReader, paymentSession, event.reason)
            else -> Unit
        }
    }
}
