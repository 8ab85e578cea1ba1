/*
 * Declares the analytics events the customer view reports, plus a call that sets shop session
 * details as global context.
 */
package com.shopify.pos.customerview.analytics

import com.shopify.pos.customerview.common.common.SessionInfo

/**
 * Wrapper interface for PoS-specific Analytics Tracker
 */
interface AnalyticsTracker {
    fun setGlobalShopInfo(sessionInfo: SessionInfo)

    fun appLaunched()

    fun wifiRequiredAlert()

    fun pinningRequest(granted: Boolean)

    fun connectionTerminated()

    fun heartbeatLost()

    fun qrCodeShown()
}
