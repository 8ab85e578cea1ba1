/*
 * Declares the root scope's Toothpick bindings. Bindings come in three kinds: fixed instances (the
 * application, its context and resources, the card reader manager), classes built once per scope,
 * and providers for objects that library factories build. Every injection from the scope opened on
 * the application resolves through this table. A class bound with singleton() is constructed once,
 * and its constructor dependencies are resolved from these same bindings. Provider bindings run
 * their provider on each request unless they are marked providesSingleton.
 */
package com.shopify.pos.customerview.app.module

import android.app.Application
import android.content.Context
import android.content.res.Resources
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.shopify.cardreader.CardReaderManager
import com.shopify.analytics.AnalyticsCore
import com.shopify.pos.customerview.BuildConfig
import com.shopify.pos.customerview.analytics.AnalyticsCoreProvider
import com.shopify.pos.customerview.analytics.AnalyticsCoreTracker
import com.shopify.pos.customerview.analytics.AnalyticsTracker
import com.shopify.pos.customerview.common.CustomerView
import com.shopify.pos.customerview.common.server.CustomerViewServer
import com.shopify.pos.customerview.common.server.ServiceNotificationDelegate
import com.shopify.pos.customerview.configuration.ConfigurationManager
import com.shopify.pos.customerview.payment.CardReaderConnectionAdapter
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.poscomm.connection.ServiceNotificationProvider
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager
import com.shopify.pos.customerview.state.repository.StateRepository
import com.shopify.pos.customerview.state.repository.StateRepositoryImpl
import com.shopify.pos.customerview.util.QueueScheduler
import com.shopify.pos.customerview.util.Scheduler
import toothpick.Toothpick
import toothpick.config.Module

/**
 * The root scope's bindings. StateManager and MutableStateManager are one instance, so the screens
 * that observe the state see the transitions the connection and the view models make.
 */
class ApplicationModule(application: Application) : Module() {
    init {
        bind(Application::class.java).toInstance(application)
        // Any class that injects Context gets the application context, which lives as long as the
        // process and not as long as an activity.
        bind(Context::class.java).toInstance(application)
        bind(Resources::class.java).toInstance(application.resources)
        bind(MutableStateManager::class.java).singleton()
        // The provider looks the instance up in the scope opened on the application object. That
        // scope must be the one this module is installed in, or the two bindings would not share
        // one MutableStateManager.
        bind(StateManager::class.java).toProviderInstance {
            Toothpick.openScope(application).getInstance(MutableStateManager::class.java)
        }
        bind(Scheduler::class.java).to(QueueScheduler::class.java).singleton()
        bind(StateRepository::class.java).to(StateRepositoryImpl::class.java).singleton()
        bind(ConnectionManager::class.java).singleton()
        bind(ConfigurationManager::class.java).singleton()
        bind(AnalyticsTracker::class.java).to(AnalyticsCoreTracker::class.java).singleton()
        // There is no singleton marker, so AnalyticsCoreProvider is asked for an AnalyticsCore on
        // each injection.
        bind(AnalyticsCore::class.java).toProvider(AnalyticsCoreProvider::class.java)
        // The build type chooses the debug or release key. When the MIXPANEL_URL_SETTING system
        // property is set, its value replaces the server URL. Because of providesSingleton, the
        // client is built only on the first request.
        bind(MixpanelAPI::class.java).toProviderInstance {
            MixpanelAPI.getInstance(
                application,
                if (BuildConfig.DEBUG) AnalyticsCoreTracker.MIXPANEL_DEBUG_API_KEY else AnalyticsCoreTracker.MIXPANEL_RELEASE_API_KEY
            ).apply { System.getProperty(MIXPANEL_URL_SETTING)?.let { setServerURL(it) } }
        }.providesSingleton()
        // CustomerView.initAsServer runs each time a CustomerViewServer is requested. The
        // singleton ConnectionManager requests it once and keeps the result.
        bind(CustomerViewServer::class.java).toProviderInstance { CustomerView.initAsServer(application) }
        bind(ServiceNotificationDelegate::class.java).to(ServiceNotificationProvider::class.java)
        // CardReaderManager is a Kotlin object, so the binding hands out that single object.
        bind(CardReaderManager::class.java).toInstance(CardReaderManager)
        bind(CardReaderConnectionAdapter::class.java).singleton()
    }

    companion object {
        /** System properties that point the analytics servers elsewhere, e.g. at this machine. */
        const val MIXPANEL_URL_SETTING = "customerview.mixpanel.url"
        const val MONORAIL_URL_SETTING = "customerview.monorail.url"
    }
}
