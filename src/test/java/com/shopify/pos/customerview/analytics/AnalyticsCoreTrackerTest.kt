/*
 * Checks that AnalyticsCoreTracker forwards the app's tracking calls into AnalyticsCore, observed
 * through a RecordingEngine added to it. The test sets shop globals twice, fires six tracker calls
 * in order, then compares the globals, the event names with their versions, and the properties of
 * two events.
 */
package com.shopify.pos.customerview.analytics

import com.shopify.analytics.AnalyticsCore
import com.shopify.analytics.RecordingEngine
import com.shopify.pos.customerview.common.common.SessionInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsCoreTrackerTest {
    @Test
    fun trackerReportsTheAppsEventsIntoAnalyticsCoreWithShopGlobals() {
        val engine = RecordingEngine()
        AnalyticsCore.addEngine(engine)
        val identifiers = AnalyticsIdentifierProvider(RuntimeEnvironment.getApplication())
        val tracker = AnalyticsCoreTracker(AnalyticsCore, identifiers)

        tracker.setGlobalShopInfo(SessionInfo(userId = 2L, locationId = 3L, shopName = "Shop", shopId = 1L))
        // A second call for the same shop with other user and location ids; the asserted globals
        // keep the first call's values, 2 and 3.
        tracker.setGlobalShopInfo(SessionInfo(userId = 9L, locationId = 9L, shopName = "Shop", shopId = 1L))
        tracker.appLaunched()
        tracker.wifiRequiredAlert()
        tracker.qrCodeShown()
        tracker.pinningRequest(granted = true)
        tracker.connectionTerminated()
        tracker.heartbeatLost()

        // customer_view_user_id in the globals is expected to equal the provider's analytics
        // identifier.
        val id = identifiers.getAnalyticsIdentifier()
        assertEquals(mapOf("customer_view_user_id" to id, "shop_id" to 1L, "user_id" to 2L, "location_id" to 3L), engine.globals)
        assertEquals(
            listOf(
                "customer_view_app_launched/1.0", "customer_view_wifi_alert/2.0", "customer_view_qr_code_shown/2.0",
                "customer_view_pinning_request/2.0", "customer_view_pos_connection_lost/1.0", "customer_view_pos_heartbeat_lost/1.0"
            ),
            engine.events.map { it.name }
        )
        // events[3] comes from pinningRequest, so granted = true appears as is_app_pinned.
        assertEquals(true, engine.events[3].getProperties()["is_app_pinned"])
        // events[5] comes from heartbeatLost. Given the globals, its properties resolve to the
        // shop, user and location ids.
        assertEquals(mapOf("user_id" to 2L, "shop_id" to 1L, "location_id" to 3L), engine.events[5].getProperties(engine.globals))
    }
}
