/*
 * Checks that MixpanelAnalyticsEngine hands events to a real MixpanelAPI, and reads back what the
 * SDK actually uploads. The SDK's server URL points at a local MockWebServer. Each test builds the
 * API under its own token, reports events through the engine and flushes. It then decodes the
 * uploaded track batches and keeps only the events that carry that token, so events queued under
 * another test's token are never counted.
 */
package com.shopify.analytics.mixpanel

import android.os.Looper
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.shopify.analytics.Event
import com.shopify.analytics.EventConverter
import com.shopify.pos.customerview.analytics.MixpanelEventConverter
import com.shopify.pos.customerview.analytics.mickey.CustomerViewQrCodeShownEvent
import com.shopify.pos.customerview.analytics.mickey.CustomerViewWifiAlertEvent
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MixpanelAnalyticsEngineTest {
    /**
     * Every request the SDK makes in a test, track or otherwise, takes one of these five "1"
     * bodies in order.
     */
    private val server = MockWebServer().apply { repeat(5) { enqueue(MockResponse().setBody("1")) } }

    @After
    fun tearDown() = server.shutdown()

    private fun mixpanel(token: String) = MixpanelAPI.getInstance(RuntimeEnvironment.getApplication(), token).apply {
        setServerURL(server.url("").toString().trimEnd('/'))
    }

    /** The events of the first upload for this token (the SDK also asks its decide endpoint). */
    private fun uploadedEvents(token: String): List<JSONObject> {
        // The main looper is idled first so the SDK's posted work can send; each pass waits at
        // most 10 seconds, and a missing request fails the test on the !!.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            // Requests to other endpoints are skipped, so only upload bodies are parsed.
            if (!request.path!!.startsWith("/track")) continue
            // The body is form-encoded as data=<URL-encoded Base64 of a JSON array>, so it is
            // URL-decoded, Base64-decoded and then parsed as one batch.
            val data = URLDecoder.decode(request.body.readUtf8().removePrefix("data="), "UTF-8")
            val batch = JSONArray(String(Base64.getDecoder().decode(data)))
            val events = (0 until batch.length()).map(batch::getJSONObject)
                .filter { it.getJSONObject("properties").getString("token") == token }
            // A batch holding none of this token's events is ignored, and the loop waits for the
            // next request.
            if (events.isNotEmpty()) return events
        }
    }

    @Test
    fun reportTracksTheEventWithRenamedGlobalsThroughTheSdk() {
        val api = mixpanel("token-report")
        val engine = MixpanelAnalyticsEngine(api, MixpanelEventConverter())
        // The engine uploads this global under the name "Shop ID", as the last assertion shows.
        engine.setGlobalProperty("shop_id", 42L)

        engine.report(CustomerViewQrCodeShownEvent(messageTimestamp = 1234L))
        // flush sends the queued event now, so the test doesn't wait on the SDK's own upload
        // timing.
        api.flush()

        val event = uploadedEvents("token-report").single()
        assertEquals("customer_view_qr_code_shown/2.0", event.getString("event"))
        assertEquals(1234L, event.getJSONObject("properties").getLong("message_timestamp"))
        assertEquals(42L, event.getJSONObject("properties").getLong("Shop ID"))
    }

    @Test
    fun eventsConvertedToBlockedAreNotTracked() {
        val api = mixpanel("token-blocked")
        val blockWifiAlerts = object : EventConverter {
            // Wi-Fi alerts become MixpanelBlockedEvent, and every other event passes through
            // unchanged.
            override fun convert(event: Event) = if (event is CustomerViewWifiAlertEvent) MixpanelBlockedEvent() else event
        }
        val engine = MixpanelAnalyticsEngine(api, MixpanelEventConverter(), blockWifiAlerts)

        engine.report(CustomerViewWifiAlertEvent(messageTimestamp = 1L))
        engine.report(CustomerViewQrCodeShownEvent(messageTimestamp = 2L))
        api.flush()

        // The blocked alert never reaches the upload; only the QR code event is sent.
        assertEquals(listOf("customer_view_qr_code_shown/2.0"), uploadedEvents("token-blocked").map { it.getString("event") })
    }
}
