package com.shopify.pos.customerview.app

import timber.log.Timber

/**
 * Error-report metadata. No crash-report service is set up in this build, so the shop is kept here
 * and logged for the reports that Timber writes.
 */
object BugsnagUtils {
    var shopName: String? = null
        private set

    fun setShop(shopName: String) {
        this.shopName = shopName
        Timber.d("[CV] Reporting errors for shop %s", shopName)
    }
}
