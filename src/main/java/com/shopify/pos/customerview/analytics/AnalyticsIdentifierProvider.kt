/*
 * Provides a per-install analytics identifier. It returns the UUID stored in private shared
 * preferences or, when none exists, generates a random one, saves it and returns it.
 */
package com.shopify.pos.customerview.analytics

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.UUID
import javax.inject.Inject

class AnalyticsIdentifierProvider @Inject constructor(
    private val context: Context
) {

    /**
     * The preferences are fetched anew on each access rather than cached.
     */
    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getAnalyticsIdentifier(): String {
        // also stores the new value before it is returned, so later calls find and reuse it.
        return findExistingIdentifier() ?: generateRandomIdentifier().also(::storeIdentifier)
    }

    private fun generateRandomIdentifier(): String {
        return UUID.randomUUID().toString()
    }

    private fun findExistingIdentifier(): String? {
        return sharedPreferences.getString(ANALYTICS_ID_KEY, null)
    }

    private fun storeIdentifier(identifier: String) {
        // The KTX edit block applies the change asynchronously by default.
        sharedPreferences.edit {
            putString(ANALYTICS_ID_KEY, identifier)
        }
    }

    companion object {
        private const val SHARED_PREFERENCES_NAME = "ShopifyCustomerView"
        private const val ANALYTICS_ID_KEY = "CUSTOMER_VIEW_ANALYTICS_IDENTIFIER"
    }
}
