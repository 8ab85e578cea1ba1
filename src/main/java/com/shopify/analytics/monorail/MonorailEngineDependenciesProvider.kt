/*
 * Holds process-wide settings that the engine and worker read when they need them: the endpoint
 * URL, which defaults to the engine's constant, the OkHttp client and an optional crash reporter.
 * The client has no default, so it must be set before any upload runs.
 */
package com.shopify.analytics.monorail

import androidx.work.WorkManager
import com.shopify.analytics.monorail.crashreporting.MonorailCrashReportingService
import okhttp3.OkHttpClient

object MonorailEngineDependenciesProvider {
    private var _crashReportingService: MonorailCrashReportingService? = null
    /**
     * Reading okHttpClient before setOkHttpClient throws UninitializedPropertyAccessException.
     */
    private lateinit var _okHttpClient: OkHttpClient
    private var _baseUrl: String = MonorailAnalyticsEngine.ENGINE_BASE_URL

    val baseUrl: String
        get() = _baseUrl

    val okHttpClient: OkHttpClient
        get() = _okHttpClient

    val crashReportingService: MonorailCrashReportingService?
        get() = _crashReportingService

    fun setBaseUrl(url: String) {
        _baseUrl = url
    }

    fun setOkHttpClient(okHttpClient: OkHttpClient) {
        _okHttpClient = okHttpClient
    }

    fun setCrashReportingService(crashReportingService: MonorailCrashReportingService) {
        _crashReportingService = crashReportingService
    }

    /**
     * Returns null when WorkManager is not initialized, and the engine then enqueues nothing.
     */
    val workManager: WorkManager?
        get() = try {
            WorkManager.getInstance()
        } catch (e: IllegalStateException) {
            null
        }
}
