/*
 * Checks that AnalyticsCore passes each property and event call unchanged, and in call order, to
 * every registered engine. It also checks how an event picks its global properties. The first test
 * registers two RecordingEngines and compares their call logs. The second covers required keys,
 * optional keys and the null cases of getProperties and extractGlobalProperties.
 */
package com.shopify.analytics

import com.shopify.pos.customerview.analytics.mickey.PosCustomerViewAppPairedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AnalyticsCoreTest {
    @Test
    fun everyCallReachesEveryEngineInOrder() {
        val first = RecordingEngine()
        val second = RecordingEngine()
        AnalyticsCore.addEngines(first, second)

        AnalyticsCore.setGlobalProperty("shop_id", 1L)
        AnalyticsCore.setGlobalProperties(mapOf("user_id" to 2L))
        AnalyticsCore.removeGlobalProperty("shop_id")
        AnalyticsCore.report(GenericEvent("app_opened"))

        // The middle entry is the map's own toString, so a one-entry map is logged as {user_id=2}.
        val expected = listOf("set shop_id=1", "set {user_id=2}", "remove shop_id", "report app_opened")
        assertEquals(expected, first.calls)
        assertEquals(expected, second.calls)
    }

    @Test
    fun globalPropertiesAreTakenOnlyForTheEventsKeys() {
        val globals = mapOf("shop_id" to 1L, "user_id" to 2L, "location_id" to 3L, "shop_plan" to null, "tablet_ui" to true)
        val event = PosCustomerViewAppPairedEvent()
        // Only the event's keys are kept, so shop_plan and tablet_ui are dropped.
        assertEquals(mapOf("shop_id" to 1L, "user_id" to 2L, "location_id" to 3L), event.getProperties(globals))
        // Passing no globals gives an empty map rather than an error.
        assertEquals(emptyMap<String, Any?>(), event.getProperties(null))
        // A required key that is present with a null value throws, and the message names the key.
        val missing = assertThrows(IllegalArgumentException::class.java) { event.getProperties(globals + ("user_id" to null)) }
        assertEquals("user_id can't be null", missing.message)

        val withOptional = object : GlobalPropertyAppliable {
            override val requiredGlobalKeys = listOf("shop_id")
            override val optionalGlobalKeys = listOf("shop_plan", "tablet_ui", "country_code")
        }
        // Optional keys are kept only when present and non-null. shop_plan is null and
        // country_code is absent, so only tablet_ui joins shop_id.
        assertEquals(mapOf("shop_id" to 1L, "tablet_ui" to true), withOptional.extractGlobalProperties(globals))
    }
}
