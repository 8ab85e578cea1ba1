/*
 * Drives the payment flow while the reader waits for a card. onEnter collects the payment
 * session's events in one coroutine. In another, it posts a waiting analytics event and starts the
 * reader's card wait with the enabled entry modes. Each handled event moves the state machine on:
 * to a sale, a card check, external processing, a decline, a cancellation, a card-removal wait, or
 * a fresh AwaitCard state that carries a rejection reason. cancel and onLeave share a flag that
 * decides whether the card wait is stopped.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.AnalyticsEvent.AnalyticsTransactionStatusEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardRejectionReason
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.State.PaymentProcessed
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.PaymentEvent
import com.shopify.cardreader.internal.PaymentEvent.Card.CardInserted
import com.shopify.cardreader.internal.PaymentEvent.Card.CardSwiped
import com.shopify.cardreader.internal.PaymentEvent.Card.ChiplessCardInserted
import com.shopify.cardreader.internal.PaymentEvent.Card.MultipleCardsDetected
import com.shopify.cardreader.internal.PaymentEvent.Card.ReadAttemptsExceeded
import com.shopify.cardreader.internal.PaymentEvent.Card.ReferToYourPaymentDevice
import com.shopify.cardreader.internal.PaymentEvent.Card.SwipeFailed
import com.shopify.cardreader.internal.PaymentEvent.Card.TapFailed
import com.shopify.cardreader.internal.PaymentEvent.Card.TapFailedCardInsertRequired
import com.shopify.cardreader.internal.PaymentEvent.Card.TransactionTimeout
import com.shopify.cardreader.internal.PaymentEvent.Payment.External.RequestProcessing
import com.shopify.cardreader.internal.PaymentEvent.Payment.MicrophonePermissionDenied
import com.shopify.cardreader.internal.PaymentEvent.Payment.PaymentCancelled
import com.shopify.cardreader.internal.PaymentEvent.Payment.PaymentDeclined
import com.shopify.cardreader.internal.PaymentEvent.Payment.RequestSale
import com.shopify.cardreader.internal.PaymentSession
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

private const val CARD_READ_FAILURE_THRESHOLD = 3

/**
 * Earlier attempts are known here only through previousCardRejectionReason. After three chipless
 * inserts in a row, enabledEntryModes may no longer contain CHIP.
 */
internal class AwaitCardStateImpl(
    override val previousCardRejectionReason: CardRejectionReason? = null,
    override val enabledEntryModes: Set<EntryMode>,
    private val cardReader: CardReader,
    internal val paymentSession: PaymentSession,
    private val stateMachine: StateMachine,
) : State.AwaitCard() {
    /**
     * Only cancel sets this flag, and onLeave clears it with compareAndSet, so stopWaitingForCard
     * runs at most once per cancel. Leaving through an event-driven transition does not stop the
     * reader's card wait.
     */
    private val cancelOnLeave = AtomicBoolean(false)

    /**
     * True only for NoEmvApps and NoIccCardAttemptsExceeded, the rejections after which a swiped
     * chip card may go on to a sale. Null and every other reason give false.
     */
    private fun getUseSwipeAsFallback(reason: CardRejectionReason?): Boolean {
        return when (reason) {
            is CardRejectionReason.NoEmvApps,
            is CardRejectionReason.NoIccCardAttemptsExceeded,
            -> true
            else -> false
        }
    }

    /**
     * Recomputed on each read from enabledEntryModes; it decides whether CHIP is dropped once
     * chipless inserts reach the limit.
     */
    private val canFallbackToSwipe: Boolean
        get() = enabledEntryModes.contains(EntryMode.SWIPE)

    /**
     * Both coroutines are children of the receiver scope, so cancelling that scope ends the event
     * collection and the card-wait start.
     */
    override fun CoroutineScope.onEnter() {
        launch {
            paymentSession.events.collect { event ->
                handle(event)
            }
        }
        launch {
            Analytics.postEvent(
                AnalyticsTransactionStatusEvent.WaitingForCard(
                    cardReader,
                    paymentSession.uniqueToken
                )
            )
            // Runs only after the WaitingForCard analytics event has been posted, and is limited
            // to the modes this state was built with.
            paymentSession.startWaitingForCard(enabledEntryModes)
        }
    }

    /**
     * Stops the card wait only if cancel ran since the last onLeave; because the flag is cleared,
     * a second onLeave does nothing.
     */
    override suspend fun onLeave() {
        if (cancelOnLeave.compareAndSet(true, false)) {
            paymentSession.stopWaitingForCard()
        }
    }

    /**
     * Raises the flag before the transition so that any onLeave after this point stops the card
     * wait. The reason is always CANCELLED_BY_MERCHANT.
     */
    override suspend fun cancel(): StateTransitionResult<PaymentProcessed> {
        cancelOnLeave.set(true)
        return stateMachine.transitToPaymentCancelled(
            from = this,
            cardReader = cardReader,
            paymentSession = paymentSession,
            reason = PaymentCancellationReason.CANCELLED_BY_MERCHANT,
        )
    }

    /**
     * Moves to the card-removal state with the rejection and nextTransition. A removal state such
     * as AwaitCardRemovalStateImpl runs its next transition only after the reader reports the card
     * removed.
     */
    private suspend fun awaitCardRemovalAndPerformTransition(
        cardRejection: CardRejectionReason,
        nextTransition: suspend (State) -> StateTransitionResult<State>,
    ) {
        stateMachine.transitToAwaitCardRemoval(
            from = this,
            cardRejection = cardRejection,
            cardReader = cardReader,
            nextTransition = nextTransition,
        )
    }

    /**
     * Maps one session event to one transition out of this state, and every handled branch returns
     * right after it. Events not listed fall to the empty else and leave the state unchanged.
     */
    private suspend fun handle(event: PaymentEvent) {
        when (event) {
            is PaymentDeclined -> {
                // A decline is always reported as CardPresentationFailed; no detail is taken from
                // the event.
                stateMachine.transitToPaymentDeclined(
                    from = this,
                    cardReader,
                    paymentSession,
                    declineReason = PaymentProcessed.Status.Declined.Reason.CardPresentationFailed,
                )
                return
            }
            is PaymentCancelled -> {
                stateMachine.transitToPaymentCancelled(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    reason = event.reason,
                )
                return
            }
            is TransactionTimeout -> {
                // Posts the timeout analytics event before cancelling, whereas the
                // PaymentCancelled branch forwards the event's own reason.
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.TimedoutWaitingForCard(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                stateMachine.transitToPaymentCancelled(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    reason = PaymentCancellationReason.TRANSACTION_TIMEOUT,
                )
                return
            }
            is ChiplessCardInserted -> {
                // Counts chipless inserts in a row: a previous NoIccCard(n) gives n + 1, while
                // null or any other reason restarts at 1. For example, the first insert gives 1
                // and the next AwaitCard carries NoIccCard(1); the second insert gives 2 and the
                // third gives 3.
                val attempts: Int =
                    previousCardRejectionReason.let { reason ->
                        when (reason) {
                            is CardRejectionReason.NoIccCard -> reason.attempt + 1
                            else -> 1
                        }
                    }

                // At 3 or more, the rejection becomes NoIccCardAttemptsExceeded. If SWIPE is
                // enabled, its fallback modes drop CHIP, e.g. {CHIP, SWIPE, TAP} becomes {SWIPE,
                // TAP}; otherwise all enabled modes are kept. That reason is not a NoIccCard, so a
                // later chipless insert counts from 1 again.
                val rejectionReason =
                    when (attempts >= 3) {
                        true ->
                            CardRejectionReason.NoIccCardAttemptsExceeded(
                                fallbackEntryModes =
                                    if (canFallbackToSwipe) {
                                        (enabledEntryModes - EntryMode.CHIP).toSet()
                                    } else {
                                        enabledEntryModes
                                    },
                            )
                        false -> CardRejectionReason.NoIccCard(attempt = attempts)
                    }

                // Once the attempts are exceeded the fallback entry modes are used,
                // otherwise the enabled entry modes stay.
                val entryModesToUse =
                    if (rejectionReason is CardRejectionReason.NoIccCardAttemptsExceeded) {
                        rejectionReason.fallbackEntryModes
                    } else {
                        enabledEntryModes
                    }
                // The lambda is run from the removal state, so it passes that state (it) as from,
                // not this. It re-enters AwaitCard with the new rejection and the chosen modes.
                awaitCardRemovalAndPerformTransition(rejectionReason) {
                    stateMachine.transitToAwaitCard(
                        from = it,
                        cardReader = cardReader,
                        paymentSession = paymentSession,
                        previousCardRejection = rejectionReason,
                        enabledEntryModes = entryModesToUse,
                    )
                }
                return
            }
            is MicrophonePermissionDenied -> {
                stateMachine.transitToPaymentCancelled(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    reason = PaymentCancellationReason.READER_PERMISSION_ERROR,
                )
                return
            }
            is SwipeFailed -> {
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.CardSwipeFailed(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                // Retries with the same modes. A SwipeFailed rejection also resets the
                // chipless-insert count, because it is not a NoIccCard.
                stateMachine.transitToAwaitCard(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    previousCardRejection = CardRejectionReason.SwipeFailed,
                    enabledEntryModes = enabledEntryModes,
                )
                return
            }
            is ReadAttemptsExceeded -> {
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.FallbackTapLimitExceeded(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                // Posts the tap-limit analytics event, then retries with the SwipeFailed rejection
                // and unchanged modes.
                stateMachine.transitToAwaitCard(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    previousCardRejection = CardRejectionReason.SwipeFailed,
                    enabledEntryModes = enabledEntryModes,
                )
                return
            }
            is CardSwiped -> {
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.CardSwiped(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                // A swiped card's chip is recorded in analytics whatever happens next.
                if (event.swipeData.cardHasChip) {
                    Analytics.postEvent(
                        AnalyticsTransactionStatusEvent.SwipeCardHasChip(
                            cardReader,
                            paymentSession.uniqueToken
                        )
                    )
                }
                // A swiped chip card is sent back as SwipedIccCard unless the previous rejection
                // allows swipe fallback. For example, a previous NoIccCardAttemptsExceeded lets it
                // through to a sale, while a previous null or TapFailed sends it back.
                if (event.swipeData.cardHasChip &&
                    !getUseSwipeAsFallback(previousCardRejectionReason)
                ) {
                    Analytics.postEvent(
                        AnalyticsTransactionStatusEvent.SwipedCardNeedsInsert(
                            cardReader,
                            paymentSession.uniqueToken
                        )
                    )
                    stateMachine.transitToAwaitCard(
                        from = this,
                        cardReader = cardReader,
                        paymentSession = paymentSession,
                        previousCardRejection = CardRejectionReason.SwipedIccCard,
                        enabledEntryModes = enabledEntryModes,
                    )
                    return
                }

                // Reached by cards without a chip, or by chip cards after an allowed fallback. The
                // swipe data itself is the card data for the sale.
                stateMachine.transitToSale(
                    from = this,
                    cardData = event.swipeData,
                    paymentSession = paymentSession,
                    cardReader = cardReader
                )
                return
            }
            // Matched by equality rather than is. It hands the payment to external processing
            // without posting any analytics event.
            RequestProcessing -> {
                stateMachine.transitToExternalProcessing(
                    from = this,
                    paymentSession = paymentSession,
                    cardReader = cardReader
                )
                return
            }
            is RequestSale -> {
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.CardTapped(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                // A RequestSale here is logged as a tap before moving to the sale with the event's
                // card data.
                stateMachine.transitToSale(
                    from = this,
                    cardData = event.cardData,
                    paymentSession = paymentSession,
                    cardReader = cardReader
                )
                return
            }

            is CardInserted -> {
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.CardInserted(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                // The inserted card's data is not read here; the card check state receives this
                // state's entry modes.
                stateMachine.transitToCheckCard(
                    from = this,
                    paymentSession = paymentSession,
                    cardReader = cardReader,
                    enabledEntryModes = enabledEntryModes
                )
                return
            }

            is ReferToYourPaymentDevice -> {
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.ReferToMobileDevice(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                // Posts the ReferToMobileDevice analytics event, then retries with the
                // ReferToYourPaymentDevice rejection and unchanged modes.
                stateMachine.transitToAwaitCard(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    previousCardRejection = CardRejectionReason.ReferToYourPaymentDevice,
                    enabledEntryModes = enabledEntryModes,
                )
                return
            }
            is TapFailed -> {
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.CardTapFailed(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                stateMachine.transitToAwaitCard(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    previousCardRejection = CardRejectionReason.TapFailed,
                    enabledEntryModes = enabledEntryModes,
                )
                return
            }
            is TapFailedCardInsertRequired -> {
                // Unlike TapFailed, no analytics event is posted before the retry. The distinct
                // TapFailedCardInsertRequired rejection is carried to the next AwaitCard.
                stateMachine.transitToAwaitCard(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    previousCardRejection = CardRejectionReason.TapFailedCardInsertRequired,
                    enabledEntryModes = enabledEntryModes,
                )
                return
            }
            // Matched by equality, then retried with the MultipleCardsDetected rejection.
            MultipleCardsDetected -> {
                Analytics.postEvent(
                    AnalyticsTransactionStatusEvent.MultipleCardsDetected(
                        cardReader,
                        paymentSession.uniqueToken
                    )
                )
                stateMachine.transitToAwaitCard(
                    from = this,
                    cardReader = cardReader,
                    paymentSession = paymentSession,
                    previousCardRejection = CardRejectionReason.MultipleCardsDetected,
                    enabledEntryModes = enabledEntryModes,
                )
                return
            }
            else -> {}
        }
    }
}
