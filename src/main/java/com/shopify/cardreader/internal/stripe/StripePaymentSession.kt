/*
 * Adapts the Stripe wrapper to the ExternalPaymentSession contract. Wrapper events are mapped to
 * PaymentEvents and relayed through one channel, while the suspend methods move the payment
 * through intent creation, card collection, processing and capture. startWaitingForCard must run
 * first, because it stores the intent that processing and capture read.
 */
package com.shopify.cardreader.internal.stripe

import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.Payment
import com.shopify.cardreader.internal.ExternalPaymentSession
import com.shopify.cardreader.internal.PaymentEvent
import com.shopify.pos.stripewrapper.StripeEvent
import com.shopify.pos.stripewrapper.StripeWrapper
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.models.PaymentIntent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.produceIn

internal class StripePaymentSession(
    private val stripeWrapper: StripeWrapper,
    private val payment: Payment,
    override val uniqueToken: String
): ExternalPaymentSession {

    /**
     * Set only when intent creation succeeds, and it keeps any earlier value if collection fails.
     */
    private var currentPaymentIntent: PaymentIntent? = null
    private var collection: Cancelable? = null
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    /**
     * Subscribes as soon as the session is built, so mapped events queue in the channel until
     * events is collected.
     */
    private val eventsChannel: ReceiveChannel<PaymentEvent> = stripeWrapper
        .subscribe()
        .consumeAsFlow()
        .mapNotNull { event ->
            event.toPaymentEvent()
        }
        .produceIn(scope)

    /**
     * All collectors share one channel, so two collectors split the events between them and
     * neither sees all of them.
     */
    override val events: Flow<PaymentEvent> = flow {
        for (event in eventsChannel) {
            emit(event)
        }
    }

    override suspend fun startWaitingForCard(enabledEntryModes: Set<EntryMode>) {
        // This subscription is opened before the intent is requested. Events are read until
        // PaymentIntentCreated, or PaymentCollectionFailed for a failed intent, arrives; earlier
        // events are skipped.
        val flow = stripeWrapper.subscribe()
        stripeWrapper.createPaymentIntent(amount = payment.amount, currency = payment.currency)
        // first stops at the match, and consumeAsFlow then cancels this second subscription's
        // channel.
        flow.consumeAsFlow().first {
            it is StripeEvent.PaymentIntentCreated || it == StripeEvent.PaymentCollectionFailed
        }.apply {
            if (this is StripeEvent.PaymentIntentCreated) {
                currentPaymentIntent = paymentIntent
                // The handle is kept so that stopWaitingForCard can cancel this collection.
                collection = stripeWrapper.collectPayment(paymentIntent)
            }
        }
    }

    override suspend fun stopWaitingForCard() {
        // Does nothing if no collection was started.
        collection?.let { stripeWrapper.cancelCollectPayment(it) }
    }

    override suspend fun startExternalProcessing() {
        // Needs an intent stored by startWaitingForCard; otherwise the !! throws. The outcome
        // arrives in events, and Approved is captured through captureExternalPayment.
        stripeWrapper.processPayment(currentPaymentIntent!!)
    }

    override suspend fun captureExternalPayment() {
        // Has the same precondition as processing, because it reads the stored intent.
        stripeWrapper.capturePayment(currentPaymentIntent!!)
    }

    override fun close() {
        // Stops the producer feeding eventsChannel, so events stops delivering.
        scope.cancel()
    }

    // Events with no counterpart in PaymentEvent are dropped
    private fun StripeEvent.toPaymentEvent(): PaymentEvent? {
        // Uses == for the object events and is for the events that carry data;
        // PaymentCollectionFailed becomes PaymentDeclined.
        return when {
            this == StripeEvent.WaitingForCard -> PaymentEvent.Card.WaitingForCard
            this is StripeEvent.PaymentCollectedSuccess -> PaymentEvent.Payment.External.RequestProcessing
            this is StripeEvent.PaymentAuthorized -> PaymentEvent.Payment.External.Approved
            this == StripeEvent.PaymentDeclined -> PaymentEvent.Payment.External.Declined
            this == StripeEvent.PaymentCaptured -> PaymentEvent.Payment.External.Captured
            this == StripeEvent.PaymentCollectionFailed -> PaymentEvent.Payment.PaymentDeclined()
            else -> null
        }
    }
}
