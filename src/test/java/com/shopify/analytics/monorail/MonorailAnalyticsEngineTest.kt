/*
 * Exercises MonorailAnalyticsEngine end to end. Each reported event becomes WorkManager work
 * tagged EVENT_UPLOAD_WORK_TAG, which POSTs to a MockWebServer. setUp starts the server and
 * installs the local WorkManager, which runs work on the calling thread. It then points
 * MonorailEngineDependenciesProvider at the server and gives it a plain OkHttpClient and a crash
 * reporter that records into crashes. The engine's own error callback records into errors. Each
 * test then compares the upload work states, the recorded request and the collected exceptions.
 */
package com.shopify.analytics.monorail

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.shopify.analytics.AnalyticsCore
import com.shopify.analytics.Event
import com.shopify.analytics.GenericEvent
import com.shopify.analytics.monorail.crashreporting.MonorailCrashReportingService
import com.shopify.pos.customerview.analytics.mickey.CustomerViewWifiAlertEvent
import com.shopify.pos.customerview.analytics.mickey.PosCustomerViewAppPairedEvent
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MonorailAnalyticsEngineTest {
    private val server = MockWebServer()
    /**
     * errors holds what the engine reports through its constructor callback, and crashes holds
     * what reaches MonorailCrashReportingService; the two lists let tests tell the paths apart.
     */
    private val errors = mutableListOf<Exception>()
    private val crashes = mutableListOf<Exception>()

    @Before
    fun setUp() {
        server.start()
        // The WorkManager delegate must be installed before any engine enqueues upload work.
        initLocalWorkManager(RuntimeEnvironment.getApplication())
        MonorailEngineDependenciesProvider.setBaseUrl(server.url("/v1/produce").toString())
        MonorailEngineDependenciesProvider.setOkHttpClient(OkHttpClient())
        MonorailEngineDependenciesProvider.setCrashReportingService(object : MonorailCrashReportingService {
            override fun report(exception: Exception) { crashes += exception }
        })
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The assertions below tie the first argument to the install-id header, the second to the
     * accept-language header and the fourth to the user-agent header; the lambda collects reported
     * errors.
     */
    private fun engine() = MonorailAnalyticsEngine("install-1", "en-CA,fr-CA", "en-CA", "Customer View 1.4.1") { errors += it }

    private fun uploadStates(): List<WorkInfo.State> {
        // Idling the main looper runs anything posted there before the work infos are read.
        shadowOf(Looper.getMainLooper()).idle()
        return WorkManager.getInstance().getWorkInfosByTag(MonorailAnalyticsEngine.EVENT_UPLOAD_WORK_TAG).get().map { it.state }
    }

    @Test
    fun reportThroughAnalyticsCoreUploadsEventWithGlobals() {
        server.enqueue(MockResponse().setResponseCode(200))
        AnalyticsCore.addEngine(engine())
        // Globals are set after the engine is added, and the uploaded payload must still carry
        // them.
        AnalyticsCore.setGlobalProperties(mapOf("shop_id" to 1L, "user_id" to 2L, "location_id" to 3L))

        AnalyticsCore.report(PosCustomerViewAppPairedEvent())

        assertEquals(listOf(WorkInfo.State.SUCCEEDED), uploadStates())
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertEquals("/v1/produce", request.path)
        assertEquals("install-1", request.getHeader("X-Monorail-Edge-Device-Install-Id"))
        assertEquals("en-CA,fr-CA", request.getHeader("X-Monorail-Edge-Accept-Language"))
        assertEquals("Customer View 1.4.1", request.getHeader("user-agent"))
        val json = JSONObject(request.body.readUtf8())
        assertEquals("pos_customer_view_app_paired/1.0", json.getString("schema_id"))
        val payload = json.getJSONObject("payload")
        // Each global is copied into the event's payload under its own key.
        assertEquals(listOf(1L, 2L, 3L), listOf("shop_id", "user_id", "location_id").map(payload::getLong))
    }

    @Test
    fun invalidEventsAreDroppedAndMissingGlobalsReported() {
        val engine = engine()
        engine.report(GenericEvent("generic_event"))
        engine.report(object : Event() {
            override val name = "page view"
            override fun getProperties(globals: Map<String, Any?>?) = emptyMap<String, Any?>()
        })
        engine.report(PosCustomerViewAppPairedEvent())

        // None of the three reports enqueues any work. Only the paired event, which lacks its
        // shop_id global, produces an error, and only one error is reported.
        assertEquals(emptyList<WorkInfo.State>(), uploadStates())
        assertEquals(listOf("shop_id can't be null"), errors.map { it.message })
    }

    @Test
    fun failedUploadsFailTheWorkAndOnlyClientErrorsReachCrashReporting() {
        // The responses are served in order: the first upload gets a 404 with a body, and the
        // second gets a 503.
        server.enqueue(MockResponse().setResponseCode(404).setBody("unknown schema"))
        server.enqueue(MockResponse().setResponseCode(503))
        val engine = engine()

        engine.report(CustomerViewWifiAlertEvent(messageTimestamp = 5L))
        engine.report(CustomerViewWifiAlertEvent(messageTimestamp = 6L))

        assertEquals(listOf(WorkInfo.State.FAILED, WorkInfo.State.FAILED), uploadStates())
        // Both uploads fail, but only the 404 reaches crash reporting, with its code and body in
        // the message; the 503 does not.
        assertEquals(1, crashes.size)
        assertTrue(crashes[0].message!!, crashes[0].message!!.contains("[Response code: 404], [Response body: unknown schema]"))
    }
}
