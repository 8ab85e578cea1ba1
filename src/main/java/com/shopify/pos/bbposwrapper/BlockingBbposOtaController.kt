/*
 * Runs remote configuration updates, firmware updates and target-version changes through the SDK's
 * OTA controller, turning its callbacks into suspending calls that return an OperationResult. Each
 * operation holds BbposMutex, stores a fresh CompletableDeferred in resultDeferred, starts the SDK
 * call, and suspends until a listener callback completes that deferred through completeDeferred.
 * The two update calls also pass through tryUpdate, which rejects a second update while one is
 * running. Every request carries the credential map built once from BbposCredentials. The OTA
 * controller is bound to the wrapper's device controller at construction.
 */
package com.shopify.pos.bbposwrapper

import com.bbpos.bbdevice.ota.BBDeviceControllerNotSupportOTAException
import com.bbpos.bbdevice.ota.BBDeviceNotConnectedException
import com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceOTAController
import com.shopify.pos.kmmshared.models.AtomicReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.withLock

internal const val KEY_APP_ID = "appID"
internal const val KEY_APP_SECRET = "appSecret"
internal const val KEY_VENDOR_ID = "vendorID"
internal const val KEY_VENDOR_SECRET = "vendorSecret"

class BlockingBbposOtaController @Throws(BBDeviceControllerNotSupportOTAException::class) internal constructor(
    otaControllerProvider: (BbDeviceOtaControllerListenerAdapter) -> BBDeviceOTAController,
    credentials: BbposCredentials,
    mutexedBbposWrapper: MutexedBbposWrapper,
) {
    /**
     * This flag is set and cleared only in tryUpdate.
     */
    private val isRunningUpdate = AtomicBoolean(false)
    private var resultDeferred = AtomicReference<CompletableDeferred<OperationResult>?>(null)
    private val otaController: BBDeviceOTAController
    /**
     * These are the credentials under the key names the OTA calls receive. Each request copies
     * them into a new HashMap, so the SDK is never handed this map itself.
     */
    private val defaultUpdateDetails = mapOf(
        "vendorID" to credentials.vendorId,
        "vendorSecret" to credentials.vendorSecret,
        "appID" to credentials.appId,
        "appSecret" to credentials.appSecret,
    )

    /**
     * Returns the API version of BBDeviceOtaController.
     *
     * @return the API version of SDK.
     */

     val apiVersion: String = BBDeviceOTAController.getApiVersion()

    init {
        // All three result callbacks go to completeDeferred, so whichever result arrives completes
        // the current waiter. Progress is logged and passed to whatever progressListener holds at
        // that moment.
        otaController = otaControllerProvider(
            BbDeviceOtaControllerListenerAdapter(
                onRemoteConfigUpdateResult = ::completeDeferred,
                onRemoteFirmwareUpdateResult = ::completeDeferred,
                onSetTargetVersionResult = ::completeDeferred,
                onOtaProgress = {
                    log("Update progress: $it%")
                    progressListener?.invoke(it)
                }
            )
        )
        // Gives the OTA controller the same device controller that the wrapper uses.
        otaController.setBBDeviceController(mutexedBbposWrapper.bbposWrapper.controller)
    }

    /**
     * Starts updating a remote configuration.
     */
    suspend fun startRemoteConfigUpdate(): OperationResult {
        // The running flag is checked before waiting on the mutex, so a second update fails at
        // once instead of queueing behind the first.
        return tryUpdate {
            withLock {
                log("startRemoteConfigUpdate()")
                CompletableDeferred<OperationResult>().let { deferred ->
                    resultDeferred.set(deferred)

                    // The deferred is stored before this call, so a callback that fires during the
                    // call still finds it.
                    otaController.startRemoteConfigUpdate(HashMap(defaultUpdateDetails))

                    // Suspends while holding BbposMutex until a result callback arrives. There is
                    // no timeout, so other users of the mutex wait as well.
                    deferred.await()
                }
            }
        }
    }

    /**
     * Starts updating a remote firmware.
     */
    suspend fun startRemoteFirmwareUpdate(): OperationResult {
        return tryUpdate {
            withLock {
                log("startRemoteFirmwareUpdate()")
                CompletableDeferred<OperationResult>().let { deferred ->
                    resultDeferred.set(deferred)
                    otaController.startRemoteFirmwareUpdate(HashMap(defaultUpdateDetails))
                    deferred.await()
                }
            }
        }
    }

    /**
     * Sets the OTA server URL.
     *
     * @param url URL of OTA server.
     */
    fun setOtaServerUrl(url: String) {
        log("setOtaServerUrl()")
        // Runs outside BbposMutex and returns at once.
        otaController.setOTAServerURL(url)
    }


    /**
     * Sets the target version.
     *
     * @param details key-value pairs added to the default update details.
     * @return the result reported by the OTA controller.
     */
    suspend fun setTargetVersionWithData(details: Map<String, Any> = emptyMap()): OperationResult {
        // Only the mutex is used here, not tryUpdate, so the running flag is never set and
        // BBDeviceNotConnectedException is not caught.
        return withLock {
            log("setTargetVersionWithData()")
            CompletableDeferred<OperationResult>().let { deferred ->
                resultDeferred.set(deferred)
                // details is added after the defaults, so its entries win on equal keys. For
                // example, passing "vendorID" replaces credentials.vendorId in the request.
                otaController.setTargetVersionWithData(HashMap(defaultUpdateDetails + details))
                deferred.await()
            }
        }
    }

    /**
     * Read on each progress callback, so it can be set or cleared at any time, even in the middle
     * of an update.
     */
    var progressListener: ((progress: Double) -> Unit)? = null

    // Runs the block only if no other update is running and clears the running flag afterwards.
    private inline fun tryUpdate(block: () -> OperationResult): OperationResult {
        // compareAndSet from false to true lets only one caller in. If an update is already
        // running the flag is true, the swap fails, and FAILED is returned before the try, so the
        // finally block never clears the other caller's flag.
        if (!isRunningUpdate.compareAndSet(false, true)) {
            log("Update attempt failed: already running an update")
            return OperationResult(OTAResult.FAILED)
        }
        return try {
            block()
        } catch (e: BBDeviceNotConnectedException) {
            log("Update attempt failed: reader is not connected")
            OperationResult(OTAResult.FAILED)
        } finally {
            isRunningUpdate.set(false)
        }
    }

    private suspend fun <T> withLock(block: suspend () -> T): T {
        return BbposMutex.withLock {
            block()
        }
    }

    private fun completeDeferred(otaResult: OTAResult, responseMessage: String?) {
        log("Done")
        // getAndSet(null) empties the slot atomically, so each stored deferred is completed at
        // most once.
        resultDeferred.getAndSet(null)!!
            .complete(OperationResult(otaResult, responseMessage))
    }

    /**
     * responseMessage is whatever the SDK callback passed. It is null when tryUpdate builds the
     * result itself.
     */
    data class OperationResult(
        val otaResult: OTAResult,
        val responseMessage: String? = null,
    )
}
