/*
 * Wraps a blocking BBPOS OTA controller as an OtaUpdate whose start returns a Flow of UpdateState.
 * The companion factory turns a "service:version" string into a detail map, picks the OTA server
 * from the reader type, and picks config or firmware. Collecting start emits Initializing,
 * forwards progress callbacks, points the controller at the server and target details, then runs
 * the chosen remote operation and emits one final state before closing. The controller's
 * progressListener is shared state: it is set on each start and cleared when the flow ends.
 */
package com.shopify.cardreader.internal.bbpos

import com.bbpos.bbdevice.ota.BBDeviceOTAController
import com.bbpos.bbdevice.ota.NoInternetConnectionException
import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.CardReaderUpdateType
import com.shopify.cardreader.OtaUpdate
import com.shopify.cardreader.OtaUpdate.UpdateState
import com.shopify.pos.bbposwrapper.BlockingBbposOtaController
import com.shopify.pos.bbposwrapper.OtaServer
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

private const val KEY_CONFIG_VERSION = "deviceSettingVersion"
private const val KEY_TERMINAL_VERSION = "terminalSettingVersion"
private const val KEY_FIRMWARE_VERSION = "firmwareVersion"
private const val KEY_LIST_TYPE = "listType"
/**
 * Reported through weight, so a firmware update counts four times as much as a config update.
 */
private const val FIRMWARE_UPDATE_WEIGHT = 4
private const val CONFIG_UPDATE_WEIGHT = 1

class BbposOtaUpdate(
    private val otaController: BlockingBbposOtaController,
    private val otaServer: OtaServer,
    private val details: Map<String, Any>,
    updateType: UpdateType,
) : OtaUpdate {
    enum class UpdateType {
        CONFIG,
        FIRMWARE,
    }

    companion object {
        /**
         * The update to [version], given as "service:version" with service "config" or "firmware",
         * from the OTA server of the reader's type.
         */
        fun from(otaController: BlockingBbposOtaController, readerType: CardReaderType, version: String): BbposOtaUpdate {
            // valueOf throws IllegalArgumentException for an unknown service. For "firmware:1.2",
            // service is FIRMWARE and target is "1.2". With no colon, both parts are the whole
            // string.
            val service = CardReaderUpdateType.valueOf(version.substringBefore(':').uppercase())
            val target = version.substringAfter(':')
            val details = when (service) {
                // A config update asks for the same version for both device and terminal settings.
                CardReaderUpdateType.CONFIG -> mapOf(KEY_CONFIG_VERSION to target, KEY_TERMINAL_VERSION to target)
                CardReaderUpdateType.FIRMWARE -> mapOf(KEY_FIRMWARE_VERSION to target)
            } + (KEY_LIST_TYPE to service.name.lowercase())
            // Any reader type other than the two named ones uses the chip-and-swipe server.
            val otaServer = when (readerType) {
                CardReaderType.TAP_AND_CHIP -> OtaServer.TAP_AND_CHIP_PROD
                CardReaderType.CYPRESS -> OtaServer.CYPRESS_PROD
                else -> OtaServer.CHIP_AND_SWIPE_PROD
            }
            // Maps by name, so valueOf throws if the service has no UpdateType with the same name.
            return BbposOtaUpdate(otaController, otaServer, details, UpdateType.valueOf(service.name))
        }
    }

    // The remote update to run on the reader, chosen by the kind of update
    private val updateOperation: suspend () -> BlockingBbposOtaController.OperationResult =
        when (updateType) {
            UpdateType.CONFIG -> otaController::startRemoteConfigUpdate
            UpdateType.FIRMWARE -> otaController::startRemoteFirmwareUpdate
        }

    override val weight = when (updateType) {
        UpdateType.CONFIG -> CONFIG_UPDATE_WEIGHT
        UpdateType.FIRMWARE -> FIRMWARE_UPDATE_WEIGHT
    }

    /**
     * Each collection runs the whole setup and update again.
     */
    override fun start(): Flow<UpdateState> {
        return callbackFlow {
            send(UpdateState.Initializing)
            otaController.apply {
                // Progress arrives through a callback, so trySend is used instead of the suspending
                // send; a value offered after the channel closes is dropped.
                progressListener = { progress ->
                    trySend(UpdateState.Progress(progress))
                }
                // A missing connection during setup is reported as a communication error, and the
                // update operation is never started.
                try {
                    setOtaServerUrl(otaServer.url)
                    setTargetVersionWithData(details)
                } catch (e: NoInternetConnectionException) {
                    send(
                        UpdateState.Aborted(
                            UpdateState.Aborted.FailureType.COMMUNICATION_ERROR
                        )
                    )
                    // Cleared here because returning early skips awaitClose below.
                    progressListener = null
                    close()
                    return@callbackFlow
                }

                // Runs in a child coroutine so awaitClose is reached and progress keeps flowing
                // while the operation suspends.
                launch {
                    val state = try {
                        toUpdateState(updateOperation().otaResult)
                    } catch (e: IllegalStateException) {
                        UpdateState.Aborted(
                                UpdateState.Aborted.FailureType.BUSY)
                    }
                    send(state)
                    // Closing after the final state ends collection, which lets awaitClose clear
                    // the listener.
                    close()
                }
                // Also runs when the collector cancels, so the controller never keeps a listener
                // for a finished flow.
                awaitClose { progressListener = null }
            }
        }
    }

    /**
     * SUCCESS becomes Completed. Three known errors map to their own failure types, and every
     * other result is aborted as UNKNOWN.
     */
    private fun toUpdateState(result: BBDeviceOTAController.OTAResult): UpdateState =
        when (result) {
            BBDeviceOTAController.OTAResult.SUCCESS -> UpdateState.Completed
            else -> UpdateState.Aborted(
                when (result) {
                    BBDeviceOTAController.OTAResult.SERVER_COMM_ERROR ->
                        UpdateState.Aborted.FailureType.COMMUNICATION_ERROR
                    BBDeviceOTAController.OTAResult.BATTERY_LOW_ERROR ->
                        UpdateState.Aborted.FailureType.BATTERY_LOW
                    BBDeviceOTAController.OTAResult.NO_UPDATE_REQUIRED ->
                        UpdateState.Aborted.FailureType.NOT_REQUIRED
                    else -> UpdateState.Aborted.FailureType.UNKNOWN
                }
            )
        }
}
