/*
 * Runs one payment's wait for a card on the Roam swiper and exposes it as payment events. At
 * construction it subscribes to the wrapper, maps each RoamEvent to a PaymentEvent, stops the
 * swiper on events that end the wait, and buffers the results in a channel produced on its own
 * scope. The events flow reads that channel, and close cancels the scope.
 */
package com.shopify.cardreader.internal.roam

import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.Payment
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.internal.PaymentEvent
import com.shopify.cardreader.internal.PaymentSession
import com.shopify.cardreader.internal.log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.produceIn

internal class RoamPaymentSession(
    private val roamWrapper: RoamWrapper,
    payment: Payment
) : PaymentSession {

    private val scope = CoroutineScope(Dispatchers.Unconfined)

    // region Events
    private val eventsChannel = roamWrapper
        .subscribe()
        .consumeAsFlow()
        .mapNotNull { it.toPaymentEvent() }
        .onEach {
            // The swiper is stopped before the event is emitted, so a completed swipe,
            // cancellation or permission denial leaves the reader idle.
            when (it) {
                is PaymentEvent.Payment.PaymentCancelled,
                is PaymentEvent.Payment.RequestSale,
                is PaymentEvent.Card.CardSwiped,
                is PaymentEvent.Payment.MicrophonePermissionDenied -> stop()
                else -> Unit
            }
        }
        .produceIn(scope)

    override val events =
        flow<PaymentEvent> {
            // The produced channel is iterated directly, so each event reaches only one collector;
            // two collectors would split the events between them.
            for (event in eventsChannel) {
                log("Roam payment session: ${event::class.simpleName}")
                emit(event)
            }
        }
    // endregion

    override val uniqueToken = payment.uniqueToken

    override suspend fun startWaitingForCard(enabledEntryModes: Set<EntryMode>) {
        // Starting only from idle keeps a repeated call from restarting a running swiper;
        // enabledEntryModes is not used.
        if (roamWrapper.isIdle()) {
            roamWrapper.startSwiper()
        }
    }

    private fun stop() {
        if (!roamWrapper.isIdle()) {
            roamWrapper.stopSwiper()
        }
    }

    override suspend fun stopWaitingForCard() {
        log("Roam payment session: Waiting for card")
        stop()
    }

    override fun close() {
        log("Roam payment session: closing session")
        // Cancelling the scope ends the producing coroutine, which cancels the wrapper
        // subscription through consumeAsFlow.
        scope.cancel()
    }

    // region RoamEvent → PaymentEvent
    private fun RoamEvent.toPaymentEvent(): PaymentEvent? {
        // Decode, swipe and unknown errors all collapse to SwipeFailed; DeviceConnected returns
        // null and is dropped by mapNotNull.
        return when (this) {
            is RoamEvent.SwipeFailed, is RoamEvent.DecodeError, is RoamEvent.UnknownError -> PaymentEvent.Card.SwipeFailed
            is RoamEvent.RequestSale -> PaymentEvent.Card.CardSwiped(swipeData)
            is RoamEvent.WaitingForSwipe -> PaymentEvent.Card.WaitingForCard
            is RoamEvent.MicrophonePermissionDenied -> PaymentEvent.Payment.MicrophonePermissionDenied
            is RoamEvent.DeviceDisconnected, RoamEvent.DeviceInterrupted -> PaymentEvent.Payment.PaymentCancelled(PaymentCancellationReason.READER_DISCONNECTED)
            is RoamEvent.DeviceConnected -> null
        }
    }
    // endregion
}
