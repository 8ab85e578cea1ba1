package com.shopify.cardreader.internal.bbpos

import com.bbpos.bbdevice.ota.BBDeviceOTAController
import com.bbpos.bbdevice.ota.NoInternetConnectionException
import com.shopify.cardreader.OtaUpdate.UpdateState
import com.shopify.pos.bbposwrapper.BlockingBbposOtaController
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

private const val KEY_CONFIG_VERSION = "deviceSettingVersion"
private const val KEY_TERMINAL_VERSION = "terminalSettingVersion"
private const val KEY_FIRMWARE_VERSION = "firmwareVersion"
private const val KEY_LIST_TYPE = "listType"
private const val FIRMWARE_UPDATE_WEIGHT = 4
private const val CONFIG_UPDATE_WEIGHT = 1

class BbposOtaUpdate(
    private val otaController: BlockingBbposOtaController,
    private val otaServer: OtaServer,
    private val details: Map<String, Any>,
    updateType: UpdateType,
) {
    enum class UpdateType {
        CONFIG,
        FIRMWARE,
    }

    // The remote update to run on the reader, chosen by the kind of update
    private val updateOperation: suspend () -> BlockingBbposOtaController.OperationResult =
        when (updateType) {
            UpdateType.CONFIG -> otaController::startRemoteConfigUpdate
            UpdateType.FIRMWARE -> otaController::startRemoteFirmwareUpdate
        }

    fun start(): Flow<UpdateState> {
        return callbackFlow {
            send(UpdateState.Initializing)
            otaController.apply {
                // Progress arrives through a callback, so offer is used instead of the suspending
                // send; a value offered after the channel closes is dropped.
                setProgressListener { progress ->
                    offer(UpdateState.Progress(progress))
                }
                try {
                    setOtaServerUrl(otaServer.url)
                    setTargetVersionWithData(details)
                } catch (e: NoInternetConnectionException) {
                    send(
                        UpdateState.Aborted(
                            UpdateState.Aborted.FailureType.COMMUNICATION_ERROR
                        )
                    )
                    // The block returns without reaching awaitClose, so the channel must already
                    // be closed or callbackFlow fails.
                    close()
                    return@callbackFlow
                }

                // Runs the update in a child coroutine so the flow can reach awaitClose while it
                // runs.
                launch {
                    val state = try {
                        toUpdateState(updateOperation().otaResult)
                    } catch (e: IllegalStateException) {
                        UpdateState.Aborted(
                                UpdateState.Aborted.FailureType.BUSY)
                    }
                    send(state)
                    close()
                }
                // Keeps the flow open until the launched update closes it or the collector
                // cancels, then detaches the listener so no more progress is offered.
                awaitClose { setProgressListener(null) }
            }
        }
    }

    private fun toUpdateState(result: BBDeviceOTAController.OTAResult): UpdateState =
        when (result) {
            BBDeviceOTAController.OTAResult.SUCCESS -> UpdateState.Completed
            else -> UpdateState.Aborted(
                when (result) {
                    BBDeviceOTAController.OTAResult.SERVER_COMM_ERROR ->
                        UpdateState.Aborted.FailureType.COMMUNICATION_ERROR
                    BBDeviceOTAController.OTAResult.BATTERY_LOW_ERROR ->
                        UpdateState.Aborted.FailureType.LOW_BATTERY
                    // No update needed still counts as Aborted; only SUCCESS becomes Completed.
                    BBDeviceOTAController.OTAResult.NO_UPDATE_REQUIRED ->
                        UpdateState.Aborted.FailureType.NO_UPDATE_REQUIRED
                    else -> UpdateState.Aborted.FailureType.UNKNOWN
                }
            )
        }
}
