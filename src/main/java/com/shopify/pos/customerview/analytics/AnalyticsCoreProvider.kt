/*
 * Supplies the shared AnalyticsCore singleton through dependency injection, registering a Mixpanel
 * engine and a Monorail engine on it the first time get is called. The device identifier and
 * language values are read once, when the provider is constructed. The companion flag limits
 * engine registration to once per process, even when several provider instances exist.
 */
package com.shopify.pos.customerview.analytics

import android.app.Application
import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.shopify.analytics.AnalyticsCore
import com.shopify.analytics.mixpanel.MixpanelAnalyticsEngine
import com.shopify.analytics.monorail.MonorailAnalyticsEngine
import com.shopify.analytics.monorail.acceptedLanguages
import com.shopify.analytics.monorail.contentLanguage
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Provider

class AnalyticsCoreProvider @Inject constructor(
    private val mixpanelAPI: MixpanelAPI,
    context: Application,
    analyticsIdentifierProvider: AnalyticsIdentifierProvider
) : Provider<AnalyticsCore> {

    /**
     * Reading the identifier here can generate and persist a new one on the first run.
     */
    private val deviceId = analyticsIdentifierProvider.getAnalyticsIdentifier()
    private val acceptedLanguages = (context as Context).acceptedLanguages
    private val contentLanguage = context.contentLanguage

    override fun get(): AnalyticsCore {
        if (!initialized) {
            AnalyticsCore.addEngine(
                MixpanelAnalyticsEngine(
                    mixpanelAPI,
                    MixpanelEventConverter()
                )
            )
            // Monorail errors are logged through Timber rather than thrown to the caller.
            AnalyticsCore.addEngine(MonorailAnalyticsEngine(deviceId, acceptedLanguages, contentLanguage, onError = { Timber.e(it) }))

            initialized = true
        }

        return AnalyticsCore
    }

    companion object {
        private var initialized = false
    }
}
