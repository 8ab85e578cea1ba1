/*
 * Holds the payment flow while the customer enters a PIN. onEnter collects the EMV session's
 * events, and handle turns each one into a transition. A wrong PIN leads to a new AwaitPin state.
 * Other events lead on to a sale or authorization, or out to a cancellation or decline. cancel and
 * onLeave share a flag, so the session's PIN wait is stopped only after a merchant cancel.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.PinEntrySource
import com.shopify.cardreader.PinPadLayout
import com.shopify.cardreader.PinRejection
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.EmvPaymentSession
import com.shopify.cardreader.internal.PaymentEvent
import com.shopify.cardreader.internal.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class AwaitPinStateImpl(
    private val cardReader: CardReader,
    internal val paymentSession: EmvPaymentSession,
    pinEntrySource: PinEntrySource,
    previousPinRejection: PinRejection?,
    private val stateMachine: StateMachine
) : State.AwaitPin(pinEntrySource, previousPinRejection) {

    /**
     * Starts false. Only cancel sets it, and onLeave clears it with compareAndSet, so
     * stopWaitingForPin runs at most once per cancel.
     */
    private val cancelOnLeave = AtomicBoolean()

    override fun CoroutineScope.onEnter() {
        // The collector is a child of the receiver scope and ends when that scope is cancelled or
        // the event flow completes.
        launch {
            paymentSession.events.collect { handle(it) }
        }
    }

    override suspend fun onLeave() {
        if (cancelOnLeave.compareAndSet(true, false)) {
            paymentSession.stopWaitingForPin()
        }
    }

    /**
     * Passes the layout straight to the session and returns the session's channel unchanged.
     */
    override suspend fun providePinPadLayout(pinPadLayout: PinPadLayout): ReceiveChannel<String> {
        return paymentSession.providePinPadLayout(pinPadLayout)
    }

    override suspend fun cancel(): StateTransitionResult<out State.PaymentProcessed> {
        cancelOnLeave.set(true)
        return stateMachine.transitToPaymentCancelled(
            this,
            cardReader,
            paymentSession,
            PaymentCancellationReason.CANCELLED_BY_MERCHANT
        )
    }

    private suspend fun handle(event: PaymentEvent) {
        when (event) {
            is PaymentEvent.Card.CardRemoved -> {
                // Taking the card out during PIN entry is logged as an early removal and treated
                // as a customer cancel.
                Analytics.postEvent(
                    AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedEarly(
                        cardReader, paymentSession.uniqueToken
                    )
                )
                stateMachine.transitToPaymentCancelled(
                    this,
                    cardReader,
                    paymentSession,
                    PaymentCancellationReason.CANCELLED_BY_CUSTOMER
                )
            }

            is PaymentEvent.Payment.PaymentCancelled -> {
                stateMachine.transitToPaymentCancelled(
                    this,
                    cardReader,
                    paymentSession,
                    event.reason
                )
            }

            is PaymentEvent.Card.TransactionTimeout -> {
                stateMachine.transitToPaymentCancelled(
                    this,
                    cardReader,
                    paymentSession,
                    PaymentCancellationReason.TRANSACTION_TIMEOUT
                )
            }

            is PaymentEvent.Card.PinEntryResult -> {
                when (event) {
                    // Success makes no transition; this state stays and handles any RequestSale or
                    // RequestAuth event that follows.
                    PaymentEvent.Card.PinEntryResult.Successful -> Unit
                    // A wrong PIN builds a fresh AwaitPin from this one with the same source. The
                    // PinRejection flag is false here and true for LastAttempt, so the two cases
                    // differ only in that flag.
                    PaymentEvent.Card.PinEntryResult.Incorrect -> stateMachine.transitToAwaitPin(
                        this,
                        paymentSession,
                        cardReader,
                        source,
                        PinRejection(false)
                    )

                    PaymentEvent.Card.PinEntryResult.LastAttempt -> stateMachine.transitToAwaitPin(
                        this,
                        paymentSession,
                        cardReader,
                        source,
                        PinRejection(true)
                    )

                    // The customer cancelled PIN entry on the reader, or left it to time out.
                    PaymentEvent.Card.PinEntryResult.Cancelled -> stateMachine.transitToPaymentCancelled(
                        this,
                        cardReader,
                        paymentSession,
                        PaymentCancellationReason.CANCELLED_BY_CUSTOMER
                    )
                    // A reader-reported PIN timeout cancels with TRANSACTION_TIMEOUT, the same
                    // reason the TransactionTimeout event uses.
                    PaymentEvent.Card.PinEntryResult.Timeout -> stateMachine.transitToPaymentCancelled(
                        this,
                        cardReader,
                        paymentSession,
                        PaymentCancellationReason.TRANSACTION_TIMEOUT
                    )
                    // Running out of PIN tries is a decline with PinEntryFailed, not a
                    // cancellation.
                    PaymentEvent.Card.PinEntryResult.AttemptsExhausted -> stateMachine.transitToPaymentDeclined(
                        this,
                        cardReader,
                        paymentSession,
                        State.PaymentProcessed.Status.Declined.Reason.PinEntryFailed
                    )
                }
            }

            is PaymentEvent.Payment.RequestSale -> {
                // A sale can start straight from PIN entry, using the event's card data.
                stateMachine.transitToSale(this, event.cardData, paymentSession, cardReader)
            }

            is PaymentEvent.Payment.RequestAuth -> {
                // Authorization takes the EMV data from the event rather than card data.
                stateMachine.transitToAwaitAuthorization(
                    this,
                    event.emvData,
                    paymentSession,
                    cardReader
                )
            }

            else -> log("Unexpected payment event \"$event\" at \"State.AwaitPin\"")
        }
    }
}
