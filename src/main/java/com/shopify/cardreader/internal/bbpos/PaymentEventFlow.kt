package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.internal.PaymentEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

// Internal only: converts the stream of PaymentContext states emitted by BbposPaymentSession
// into PaymentEvents. States that map to no event are skipped.
internal class PaymentEventFlow(
    private val upstream: Flow<BbposPaymentSession.PaymentContext>,
    private val session: BbposPaymentSession,
) : Flow<PaymentEvent> {

    /**
     * Each call collects upstream again, so every collector drives its own pass over the session's
     * states.
     */
    override suspend fun collect(collector: FlowCollector<PaymentEvent>) {
        upstream.collect { context ->
            val event = session.toPaymentEvent(context) ?: return@collect
            // This suspends until the collector accepts the event, which holds back further
            // upstream states.
            collector.emit(event)
        }
    }
}
