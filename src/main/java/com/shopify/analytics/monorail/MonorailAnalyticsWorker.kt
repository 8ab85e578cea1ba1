/*
 * Uploads one analytics event, taken from the work input the engine enqueues, as a synchronous
 * OkHttp POST. The input strings are read when the worker is built. doWork then sends the stored
 * JSON with the stored and current timestamps and language headers. It logs the outcome and maps
 * every path to success or failure, with no retry. The crash reporter, HTTP client and endpoint
 * all come from MonorailEngineDependenciesProvider when they are used.
 */
package com.shopify.analytics.monorail

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.ACCEPTED_LANGUAGES
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.CONTENT_LANGUAGE
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.CREATED_HEADER
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.DEVICE_INSTALL_ID
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.EVENT_KEY
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.MEDIA_TYPE
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.SCHEMA_ID_KEY
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.SENT_HEADER
import com.shopify.analytics.monorail.MonorailAnalyticsEngine.Companion.USER_AGENT
import com.shopify.analytics.monorail.crashreporting.MonorailCrashReportingService
import com.shopify.analytics.monorail.crashreporting.MonorailEventUploadException
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

internal class MonorailAnalyticsWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    // region work data
    private val event = inputData.getString(EVENT_KEY)!!
    /**
     * Each of these keys must be present in the input data; a missing one makes the !! throw while
     * the worker is being constructed.
     */
    private val userAgent = inputData.getString(USER_AGENT)!!
    private val createdAt = inputData.getString(CREATED_HEADER)!!
    private val contentLanguage = inputData.getString(CONTENT_LANGUAGE)!!
    private val deviceInstallId = inputData.getString(DEVICE_INSTALL_ID)!!
    private val acceptedLanguages = inputData.getString(ACCEPTED_LANGUAGES)!!
    // endregion
    private val unixTime: String
        get() = System.currentTimeMillis().toString()

    /**
     * Read from the provider on every access, so a service set after this worker was created is
     * still used; when it is null, reports are skipped.
     */
    private val crashReportingService: MonorailCrashReportingService?
        get() = MonorailEngineDependenciesProvider.crashReportingService

    companion object {
        private val LOG_TAG: String = MonorailAnalyticsEngine::class.java.simpleName
        /**
         * Shared by all workers in the process: when true, logs show the whole event JSON indented
         * by 4 spaces instead of only its schema id.
         */
        var debugLoggingEnabled: Boolean = false
    }

    override fun doWork(): Result {
        if (inputData.keyValueMap.isEmpty()) {
            crashReportingService?.report(MonorailEventUploadException("Failed to upload event because work was enqueued without input data"))
            Log.e(LOG_TAG, "Failed to upload event because work was enqueued without input data")
            return Result.failure()
        }

        // IOExceptions are only logged, while any other exception is also sent to the crash
        // reporter; both end the work as a failure.
        val response = try {
            sendNetworkRequest()
        } catch (ioException: IOException) {
            Log.e(
                LOG_TAG,
                "Failed to upload event due to an IOException exception. This is most likely due to a lack of network. [IOException: $ioException]"
            )
            return Result.failure()
        } catch (exception: Exception) {
            Log.e(LOG_TAG, "Failed to upload event due to an unexpected exception. [Exception: $exception]")
            crashReportingService?.report(exception)
            return Result.failure()
        }

        val eventLog = if (debugLoggingEnabled) {
            JSONObject(event).toString(4)
        } else {
            "[Event name: ${getEventName()}]"
        }

        return if (response.isSuccessful) {
            Log.d(LOG_TAG, "Event upload work completed successfully. $eventLog")
            response.close()
            Result.success()
        } else {
            // The error message includes the response code and body text, and that same string is
            // what gets reported below.
            val errorDetails = "Failed to upload event to monorail. $eventLog, [Response code: ${response.code}], [Response body: ${response.body?.string()}]"

            Log.e(LOG_TAG, errorDetails)

            // Only client errors are reported, so a 404 reaches the crash reporter and a 503 is
            // only logged.
            if (getHas400ErrorCode(response)) {
                crashReportingService?.report(MonorailEventUploadException(errorDetails))
            }
            Result.failure()
        }
    }

    /**
     * SENT_HEADER is stamped at send time, while CREATED_HEADER keeps the time of report(), so the
     * two show how long the event waited in the queue.
     */
    private fun sendNetworkRequest(): Response {
        val eventName = getEventName()

        val requestBuilder = Request.Builder()
            .tag(eventName)
            .url(MonorailEngineDependenciesProvider.baseUrl)
            .addHeader(SENT_HEADER, unixTime)
            .addHeader(CREATED_HEADER, createdAt)
            .addHeader(CONTENT_LANGUAGE, contentLanguage)
            .addHeader(DEVICE_INSTALL_ID, deviceInstallId)
            .addHeader(ACCEPTED_LANGUAGES, acceptedLanguages)
            .post(event.toRequestBody(MEDIA_TYPE.toMediaType()))

        // Skipped for the engine's default empty user agent.
        if (userAgent.isNotEmpty()) requestBuilder.addHeader(USER_AGENT, userAgent)

        // execute() blocks this background worker thread; an unset client throws here and is
        // caught by the general exception branch in doWork.
        return MonorailEngineDependenciesProvider.okHttpClient.newCall(requestBuilder.build()).execute()
    }

    private fun getHas400ErrorCode(response: Response) = response.code in 400..499

    /**
     * Throws JSONException when schema_id is missing; inside sendNetworkRequest, that also lands
     * in doWork's general catch.
     */
    private fun getEventName() = JSONObject(event).getString(SCHEMA_ID_KEY) as String
}
