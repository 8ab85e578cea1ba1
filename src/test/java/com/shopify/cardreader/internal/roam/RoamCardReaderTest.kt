/*
 * Tests RoamCardReader over the simulated SwiperController, which a static plug call plugs in or
 * out. Connection fails while unplugged and succeeds once plugged, and a payment session waits for
 * a swipe and reports it as swipe data. Each test gets its own reader and payment through its own
 * instance fields, and closes its session at the end.
 */
package com.shopify.cardreader.internal.roam

import android.Manifest
import com.bbpos.bbdevice.SimulatedCard
import com.bbpos.swiper.SwiperController
import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.EntryMode
import com.shopify.cardreader.Payment
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.PaymentEvent
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The audio-jack swiper on the simulated swiper: connect, swipe sale, and the microphone rule.
 */
@RunWith(RobolectricTestRunner::class)
class RoamCardReaderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The wrapper's factory builds each swiper controller with device-change detection on, so
     * plugging in and out is noticed.
     */
    private val reader = RoamCardReader(context, RoamWrapper { SwiperController.createInstance(context, it).apply { setDetectDeviceChange(true) } })
    private val payment = Payment(BigDecimal("4.00"), "USD", false, "roam-1")

    @Test
    fun `plugged swiper connects and a swipe becomes a sale`() = runBlocking<Unit> {
        // awaitIdle after each plug call lets the simulated swiper finish handling the change
        // before connect runs.
        SwiperController.plug(false)
        SwiperController.awaitIdle()
        assertEquals(ConnectionResult.Error.CommunicationError, reader.connect())
        SwiperController.plug(true)
        SwiperController.awaitIdle()
        assertEquals(ConnectionResult.Success, reader.connect())
        // RECORD_AUDIO is granted only here, after connecting and before the session; the second
        // test never grants it.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val session = reader.startPaymentSession(payment)
        session.startWaitingForCard(setOf(EntryMode.SWIPE))
        assertEquals(PaymentEvent.Card.WaitingForCard, withTimeout(5000) { session.events.first() })
        SwiperController.swipe(SimulatedCard("4111111111111111", "2905", "VISA"))
        val swiped = withTimeout(5000) { session.events.first() } as PaymentEvent.Card.CardSwiped
        assertEquals("411111FFFFFF1111", swiped.swipeData.maskedPan)
        // A swiped card with a chip application reports CHIP_NOT_SUPPORTED here, while the BBPOS
        // wrapper test reports CHIP_FAILED for a swiped chip card.
        assertEquals(CardData.SwipeData.FallbackReason.CHIP_NOT_SUPPORTED, swiped.swipeData.fallbackReason)
        session.close()
    }

    @Test
    fun `without the microphone the payment cannot start`() = runBlocking<Unit> {
        // With no RECORD_AUDIO granted, the first event after waiting starts is
        // MicrophonePermissionDenied rather than WaitingForCard.
        SwiperController.plug(true)
        val session = reader.startPaymentSession(payment)
        session.startWaitingForCard(setOf(EntryMode.SWIPE))
        assertTrue(withTimeout(5000) { session.events.first() } is PaymentEvent.Payment.MicrophonePermissionDenied)
        session.close()
    }
}
