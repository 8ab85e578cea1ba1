/*
 * Tests StripeWrapper over a Terminal built for each test with its own event listener. A payment
 * intent's amount reaches the terminal in hundredths, with the currency lowercased, and an amount
 * with more than two decimals is refused. It also checks that StripeTerminalEventListener copies
 * each payment status change only to the subscriptions open at that moment, and that a cancelled
 * subscription receives nothing more.
 */
package com.shopify.pos.stripewrapper

import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.models.PaymentStatus
import java.math.BigDecimal
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StripeWrapperTest {
    private lateinit var wrapper: StripeWrapper
    private lateinit var events: ReceiveChannel<StripeEvent>

    @Before
    fun setUp() {
        // A terminal of its own, so the process-wide one that CardReaderManager uses is left alone.
        val listener = StripeTerminalEventListener()
        wrapper = StripeWrapper(Terminal(StripeTokenProvider(), listener.terminalEventListener), listener)
        events = wrapper.subscribe()
    }

    /**
     * Receives from the channel until an event of type T arrives, for up to 5 s. Events of other
     * types received meanwhile are taken off the channel and are lost to later calls.
     */
    private inline fun <reified T : StripeEvent> next(): T =
        runBlocking { withTimeout(5_000) { events.receiveAsFlow().filterIsInstance<T>().first() } }

    @Test
    fun amountsGoToTheTerminalInHundredths() {
        wrapper.startReaderDiscovery()
        // single() fails unless discovery found exactly one reader.
        wrapper.connectReader(next<StripeEvent.ScanResult>().readers.single())
        next<StripeEvent.Connected>()

        wrapper.createPaymentIntent(BigDecimal("12.34"), "CAD")
        val paymentIntent = next<StripeEvent.PaymentIntentCreated>().paymentIntent
        assertEquals(1234L, paymentIntent.amount)
        assertEquals("cad", paymentIntent.currency)
        // 12.345 would need a fraction of a hundredth, so the call throws instead of rounding, and
        // no intent is created.
        assertThrows(ArithmeticException::class.java) { wrapper.createPaymentIntent(BigDecimal("12.345"), "CAD") }
    }

    @Test
    fun paymentStatusesBecomeEventsForSubscriptionsOpenAtTheTime() {
        val listener = StripeTerminalEventListener()
        val early = listener.openSubscription()
        listener.terminalEventListener.onPaymentStatusChange(PaymentStatus.WAITING_FOR_INPUT)
        val late = listener.openSubscription()
        // values() follows declaration order, so the subscriptions receive NOT_READY, READY,
        // WAITING_FOR_INPUT and PROCESSING as the four events listed below.
        PaymentStatus.values().forEach { listener.terminalEventListener.onPaymentStatusChange(it) }

        val expected = listOf(StripeEvent.NotReady, StripeEvent.Ready, StripeEvent.WaitingForCard, StripeEvent.Processing)
        // The early subscription also holds the WAITING_FOR_INPUT change made before the late one
        // opened. List(5) reads exactly five events, and tryReceive gives null if fewer came,
        // which fails the comparison.
        assertEquals(listOf(StripeEvent.WaitingForCard) + expected, List(5) { early.tryReceive().getOrNull() })
        assertEquals(expected, List(4) { late.tryReceive().getOrNull() })
        late.cancel()
        listener.terminalEventListener.onPaymentStatusChange(PaymentStatus.READY)
        // After cancel the channel yields nothing, even for a new status change.
        assertNull(late.tryReceive().getOrNull())
    }
}
