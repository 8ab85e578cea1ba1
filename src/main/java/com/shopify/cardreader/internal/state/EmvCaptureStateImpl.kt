package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CryptogramNumber
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.EmvPaymentSession
import com.shopify.cardreader.internal.postApplicationCryptogramEvent

import kotlinx.coroutines.CoroutineScope

/**
 * State after a chip card is read; the merchant's outcome moves the session on through the state
 * machine.
 */
internal class EmvCaptureStateImpl(
    override val emvData: CardData.EmvData,
    private val paymentSession: EmvPaymentSession,
    override val cardReader: CardReader,
    private val stateMachine: StateMachine
) : State.EmvCapture() {

    /**
     * Both events carry the session's unique token so they can be matched with the rest of the
     * transaction.
     */
    override fun CoroutineScope.onEnter() {
        postCardReadSuccessAnalyticsEvent()
        postApplicationCryptogramAnalyticsEvent()
    }

    override suspend fun onLeave() {}

    private fun postCardReadSuccessAnalyticsEvent() {
        Analytics.postEvent(
            AnalyticsEvent.AnalyticsTransactionStatusEvent.ChipCardReadSuccess(
                cardReader,
                paymentSession.uniqueToken
            )
        )
    }

    private fun postApplicationCryptogramAnalyticsEvent() {
        // The second application cryptogram (AC2) is reported, together with the type the card
        // returned in its EMV data.
        Analytics.postApplicationCryptogramEvent(
            cardReader,
            emvData.cryptogramType,
            CryptogramNumber.AC2,
            paymentSession.uniqueToken
        )
    }

    /**
     * A decline from this state is always recorded as a failure of online processing.
     */
    override suspend fun decline(): StateTransitionResult<PaymentProcessed> {
        return stateMachine.transitToPaymentDeclined(
            this,
            cardReader,
            paymentSession,
            PaymentProcessed.Status.Declined.Reason.OnlineProcessingFailed
        )
    }

    override suspend fun approve(): StateTransitionResult<PaymentProcessed> {
        return stateMachine.transitToPaymentApproved(
            this,
            cardReader,
            paymentSession
        )
    }

    /**
     * Cancellation here is always attributed to the merchant.
     */
    override suspend fun cancel(): StateTransitionResult<PaymentProcessed> {
        return stateMachine.transitToPaymentCancelled(
            this,
            cardReader,
            paymentSession,
            PaymentCancellationReason.CANCELLED_BY_MERCHANT
        )
    }
}
