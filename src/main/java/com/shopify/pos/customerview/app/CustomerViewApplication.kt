/*
 * Sets up process-wide services when the application starts, in a fixed order. The order is: debug
 * logging in debug builds, a low-importance notification channel on Android O and later, the
 * analytics engine's HTTP client and base URL, WorkManager, the dependency scope, and the card
 * reader manager. The card reader connection adapter comes from the same scope and is started
 * once, when the first activity is created. After that, the lifecycle callback removes itself.
 */
package com.shopify.pos.customerview.app

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import androidx.work.Configuration
import androidx.work.WorkManager
import com.shopify.analytics.monorail.MonorailEngineDependenciesProvider
import com.shopify.cardreader.CardReaderManager
import com.shopify.pos.customerview.BuildConfig
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.app.module.ApplicationModule
import com.shopify.pos.customerview.payment.CardReaderConnectionAdapter
import com.shopify.pos.customerview.payment.CardReaderConnectionAdapterLogger
import okhttp3.OkHttpClient
import timber.log.Timber
import toothpick.Toothpick

class CustomerViewApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        if (BuildConfig.DEBUG) Timber.plant(Timber.DebugTree())
        // Notification channels exist only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(
                    "shopify_pos_customer_view_server_channel",
                    getString(R.string.hardware_service_notification_title),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        MonorailEngineDependenciesProvider.setOkHttpClient(OkHttpClient())
        // A system property with the module's setting name overrides the base URL built into the
        // app.
        MonorailEngineDependenciesProvider.setBaseUrl(
            System.getProperty(ApplicationModule.MONORAIL_URL_SETTING, BuildConfig.MONORAIL_BASE_URL)
        )
        // No manifest merger adds WorkManager's start-up provider, so it is set up here.
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())
        Toothpick.openScope(this).installModules(ApplicationModule(this))
        // The card reader manager is one per process. The adapter, which forwards its states to the
        // POS, needs the connection to the POS and so starts with the first activity.
        if (!CardReaderManager.isInitialized) CardReaderManager.init(this, CardReaderConnectionAdapterLogger())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The callback unregisters itself before starting the adapter, so later activity
                // creations never start it again.
                unregisterActivityLifecycleCallbacks(this)
                Toothpick.openScope(this@CustomerViewApplication).getInstance(CardReaderConnectionAdapter::class.java).start()
            }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }
}
