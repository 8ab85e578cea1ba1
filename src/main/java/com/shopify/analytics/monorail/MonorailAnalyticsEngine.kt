package com.shopify.analytics.monorail

import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.shopify.analytics.AnalyticsEngine
import com.shopify.analytics.Event
import com.shopify.analytics.GenericEvent
import com.shopify.analytics.monorail.extensions.createWorkerInputDataFromEvent
import java.util.HashMap

/**
 * The MonorailAnalyticsEngine is an implementation of [AnalyticsEngine] which sends events to [ENGINE_BASE_URL].
 *
 * @param deviceInstallId Uniquely identifies a device instance. This should be distinct per-install without overlapping other devices.
 * @param acceptedLanguages A comma separated list of language-culture typically matching the one used in your app's UI.
 * @param contentLanguage The language used in your application.
 * @param userAgent Identifies the environment the event was within. Consists of the version code for both the application and OS version.
 * @param onError This is called if event send failed.
 * @param exception An exception with a string explaining why the send failed
 *
 * Example:
 *      MonorailAnalyticsEngine(
 *          deviceInstallId = UniqueDeviceIdentification.getUniqueId(application),
 *          userAgent = "Sample application {Version} (Build {Code}) / Android OS {Version}",
 *          acceptedLanguages = context.acceptedLanguages,
 *          contentLanguage = context.contentLanguage) {
 *          exception -> { Log.e("MonorailEngine", exception) }
 *      }
 */
class MonorailAnalyticsEngine(
    private val deviceInstallId: String,
    private val acceptedLanguages: String,
    private val contentLanguage: String,
    private val userAgent: String = "",
    private val onError: (Exception) -> Unit
) : AnalyticsEngine {
    /**
     * Read once at construction. If WorkManager is not initialised, this stays null and every
     * reported event is dropped without calling onError.
     */
    private val workManager: WorkManager? = MonorailEngineDependenciesProvider.workManager
    /**
     * Queued uploads wait until the battery is not low and a network is connected.
     */
    private val workerConstraints = Constraints.Builder()
        .setRequiresBatteryNotLow(true)
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    /**
     * Shared by every later event. Keys persist until removed, and a later value for the same key
     * replaces the earlier one.
     */
    private val globalProperties: MutableMap<String, Any?> = HashMap()

    /**
     * Epoch milliseconds as text, because it is passed through worker input data and then sent as
     * an HTTP header value.
     */
    private fun getUnixTime(): String = System.currentTimeMillis().toString()

    override fun setGlobalProperties(properties: Map<String, Any?>) {
        globalProperties.putAll(properties)
    }

    override fun setGlobalProperty(property: String, value: Any?) {
        globalProperties[property] = value
    }

    override fun removeGlobalProperty(property: String) {
        globalProperties.remove(property)
    }

    /**
     * The creation time is taken here, when the event is reported. The worker adds a separate sent
     * time when the upload actually runs.
     */
    override fun report(event: Event) {
        if (isValid(event)) {
            enqueueEvent(event, getUnixTime())
        }
    }

    private fun isValid(event: Event): Boolean {
        try {
            // Called only to check that the properties can be built; the result is discarded. On
            // any exception, only its message reaches onError and the event is dropped.
            event.getProperties(globalProperties)
        } catch (e: Exception) {
            onError(Exception(e.message))
            return false
        }
        // Matches any whitespace anywhere, so "page view" is rejected.
        val eventNameContainsWhitespace = "\\s".toRegex().containsMatchIn(event.name)

        // GenericEvent instances, empty names and names with whitespace are all dropped without
        // calling onError.
        return !(event is GenericEvent || event.name.isEmpty() || eventNameContainsWhitespace)
    }

    /**
     * Returns null and queues nothing when workManager is null. The tag lets all upload work be
     * looked up or cancelled together.
     */
    private fun enqueueEvent(event: Event, createdAt: String) = workManager?.enqueue(
        OneTimeWorkRequest.Builder(MonorailAnalyticsWorker::class.java)
            .setConstraints(this.workerConstraints)
            .addTag(EVENT_UPLOAD_WORK_TAG)
            .setInputData(event.createWorkerInputDataFromEvent(createdAt, globalProperties, deviceInstallId, acceptedLanguages, contentLanguage, userAgent)).build()
    )

    companion object {
        val TAG: String = MonorailAnalyticsWorker::class.java.simpleName
        internal const val EVENT_KEY = "monorail-event"
        internal const val USER_AGENT = "user-agent"
        // These names serve both as worker input-data keys and as the HTTP header names the worker
        // sends.
        internal const val CREATED_HEADER = "X-Monorail-Edge-Event-Created-At-Ms"
        internal const val SENT_HEADER = "X-Monorail-Edge-Event-Sent-At-Ms"
        internal const val CONTENT_LANGUAGE = "X-Monorail-Edge-Content-Language"
        internal const val ACCEPTED_LANGUAGES = "X-Monorail-Edge-Accept-Language"
        internal const val DEVICE_INSTALL_ID = "X-Monorail-Edge-Device-Install-Id"
        internal const val SCHEMA_ID_KEY = "schema_id"
        internal const val SCHEMA_PAYLOAD_KEY = "payload"
        internal const val MEDIA_TYPE = "application/json"
        // Default endpoint, replaceable through MonorailEngineDependenciesProvider.setBaseUrl.
        internal const val ENGINE_BASE_URL = "https://events-edge.example/v1/produce"
        internal const val EVENT_UPLOAD_WORK_TAG = "event_upload_tag"
    }
}

/**
 * On API 24 and later this gives every configured locale as comma-separated tags, such as
 * "en-CA,fr-CA". Older versions give a single tag.
 */
val Context.acceptedLanguages: String
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.resources.configuration.locales.toLanguageTags()
    } else {
        this.resources.configuration.locale.toLanguageTag()
    }

val Context.contentLanguage: String
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Index 0 is the user's primary locale.
        this.resources.configuration.locales[0].toLanguageTag()
    } else {
        this.resources.configuration.locale.toLanguageTag()
    }
