/*
 * Implements AnalyticsTracker by reporting each customer-view lifecycle event to AnalyticsCore and
 * keeping the shop, user and location IDs as global properties. The device analytics identifier is
 * set as a global property at construction. setGlobalShopInfo refreshes the shop properties only
 * when the shop changes. Most event methods stamp the event with the current wall-clock time in
 * milliseconds.
 */
package com.shopify.pos.customerview.analytics

import com.shopify.analytics.AnalyticsCore
import com.shopify.pos.customerview.analytics.mickey.CustomerViewAppLaunchedEvent
import com.shopify.pos.customerview.analytics.mickey.CustomerViewPinningRequestEvent
import com.shopify.pos.customerview.analytics.mickey.CustomerViewPosConnectionLostEvent
import com.shopify.pos.customerview.analytics.mickey.CustomerViewPosHeartbeatLostEvent
import com.shopify.pos.customerview.analytics.mickey.CustomerViewQrCodeShownEvent
import com.shopify.pos.customerview.analytics.mickey.CustomerViewWifiAlertEvent
import com.shopify.pos.customerview.common.common.SessionInfo
import java.util.Calendar
import javax.inject.Inject

class AnalyticsCoreTracker @Inject constructor(
    private val analyticsCore: AnalyticsCore,
    identifierProvider: AnalyticsIdentifierProvider,
) : AnalyticsTracker {
    private var shopId: Long? = null
    private var userId: Long? = null
    private var locationId: Long? = null

    init {
        // customer_view_user_id holds the device identifier, not the POS user; the POS user ID
        // goes in user_id.
        AnalyticsCore.setGlobalProperty("customer_view_user_id", identifierProvider.getAnalyticsIdentifier())
    }

    override fun setGlobalShopInfo(sessionInfo: SessionInfo) {
        // Only a change of shop ID triggers an update, so a new user or location under the same
        // shop is ignored. For example, shop 5 followed by shop 5 with user 9 keeps the earlier
        // user ID.
        if (shopId == null || shopId != sessionInfo.shopId) {
            shopId = sessionInfo.shopId
            userId = sessionInfo.userId
            locationId = sessionInfo.locationId

            // All three IDs are written together in one call, including any that are null.
            AnalyticsCore.setGlobalProperties(
                mapOf(
                    "shop_id" to shopId,
                    "user_id" to userId,
                    "location_id" to locationId
                )
            )
        }
    }

    override fun appLaunched() {
        // messageTimestamp is wall-clock epoch milliseconds taken at the moment of reporting.
        val timeInMillis = Calendar.getInstance().timeInMillis
        AnalyticsCore.report(CustomerViewAppLaunchedEvent(messageTimestamp = timeInMillis))
    }

    override fun wifiRequiredAlert() {
        val timeInMillis = Calendar.getInstance().timeInMillis
        AnalyticsCore.report(CustomerViewWifiAlertEvent(messageTimestamp = timeInMillis))
    }

    override fun pinningRequest(granted: Boolean) {
        val timeInMillis = Calendar.getInstance().timeInMillis
        AnalyticsCore.report(
            CustomerViewPinningRequestEvent(
                messageTimestamp = timeInMillis,
                isAppPinned = granted
            )
        )
    }

    override fun connectionTerminated() {
        // Connection-lost and heartbeat-lost events are reported without a messageTimestamp.
        AnalyticsCore.report(CustomerViewPosConnectionLostEvent())
    }

    override fun heartbeatLost() {
        AnalyticsCore.report(CustomerViewPosHeartbeatLostEvent())
    }

    override fun qrCodeShown() {
        val timeInMillis = Calendar.getInstance().timeInMillis
        AnalyticsCore.report(CustomerViewQrCodeShownEvent(messageTimestamp = timeInMillis))
    }

    companion object {
        /**
         * Mixpanel API keys for release and debug builds; neither is referenced inside this class.
         */
        const val MIXPANEL_RELEASE_API_KEY = "YOUR_MIXPANEL_RELEASE_API_KEY"
        const val MIXPANEL_DEBUG_API_KEY = "YOUR_MIXPANEL_DEBUG_API_KEY"
    }
}
