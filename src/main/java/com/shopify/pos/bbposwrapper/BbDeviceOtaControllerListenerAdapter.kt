/*
 * Adapts the OTA controller's listener interface to lambdas passed at construction, so a caller
 * wires up only the results it needs and every other callback falls to a no-op. Most overrides
 * forward their arguments unchanged to the matching lambda. The two overrides that receive
 * Hashtable data call no lambda and defer to the interface's own implementation instead.
 */
package com.shopify.pos.bbposwrapper

import com.bbpos.bbdevice.ota.BBDeviceOTAController
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceOTAControllerListener
import java.util.Hashtable

/**
 * Every parameter defaults to a no-op, so with named arguments one instance can handle a single
 * OTA operation, such as only onOtaProgress and onRemoteFirmwareUpdateResult.
 */
internal class BbDeviceOtaControllerListenerAdapter(
    private val onSetTargetVersionResult: (BBDeviceOTAController.OTAResult, String?) -> Unit = { _, _ -> },
    private val onTargetVersionListResult: (BBDeviceOTAController.OTAResult, List<Map<String, String>>?, String?) -> Unit = { _, _, _ -> },
    private val onRemoteKeyInjectionResult: (BBDeviceOTAController.OTAResult, String?) -> Unit = { _, _ -> },
    private val onRemoteFirmwareUpdateResult: (BBDeviceOTAController.OTAResult, String?) -> Unit = { _, _ -> },
    private val onRemoteConfigUpdateResult: (BBDeviceOTAController.OTAResult, String?) -> Unit = { _, _ -> },
    private val onLocalConfigUpdateResult: (BBDeviceOTAController.OTAResult, String?) -> Unit = { _, _ -> },
    private val onLocalFirmwareUpdateResult: (BBDeviceOTAController.OTAResult, String?) -> Unit = { _, _ -> },
    private val onTargetVersionResult: (BBDeviceOTAController.OTAResult, Map<String, String>?) -> Unit = { _, _ -> },
    private val onOtaProgress: (progress: Double) -> Unit = {}
) : BBDeviceOTAControllerListener {

    override fun onReturnTargetVersionListResult(
        result: BBDeviceOTAController.OTAResult,
        list: List<Hashtable<String, String>>?,
        version: String?
    ) {
        // Defers to the interface's body; onTargetVersionListResult is invoked only from
        // onReturnTargetVersionListResultImpl, which receives plain maps.
        super.onReturnTargetVersionListResult(result, list, version)
    }

    override fun onReturnTargetVersionResult(result: BBDeviceOTAController.OTAResult, hashtable: Hashtable<String, String>?) {
        // The Hashtable overload reaches no lambda here; only the Map overload below invokes
        // onTargetVersionResult.
        super.onReturnTargetVersionResult(result, hashtable)
    }

    override fun onReturnSetTargetVersionResult(result: BBDeviceOTAController.OTAResult, version: String?) {
        onSetTargetVersionResult.invoke(result, version)
    }

    override fun onReturnTargetVersionListResultImpl(result: BBDeviceOTAController.OTAResult, list: List<Map<String, String>>?, version: String?) {
        onTargetVersionListResult.invoke(result, list, version)
    }

    override fun onReturnRemoteKeyInjectionResult(result: BBDeviceOTAController.OTAResult, version: String?) {
        onRemoteKeyInjectionResult.invoke(result, version)
    }

    override fun onReturnRemoteFirmwareUpdateResult(result: BBDeviceOTAController.OTAResult, version: String?) {
        onRemoteFirmwareUpdateResult.invoke(result, version)
    }

    override fun onReturnRemoteConfigUpdateResult(result: BBDeviceOTAController.OTAResult, version: String?) {
        onRemoteConfigUpdateResult.invoke(result, version)
    }

    override fun onReturnLocalConfigUpdateResult(result: BBDeviceOTAController.OTAResult, version: String?) {
        onLocalConfigUpdateResult.invoke(result, version)
    }

    override fun onReturnLocalFirmwareUpdateResult(result: BBDeviceOTAController.OTAResult, version: String?) {
        onLocalFirmwareUpdateResult.invoke(result, version)
    }

    // onTargetVersionResult's type allows null, although this overload always passes a non-null
    // map.
    override fun onReturnTargetVersionResult(result: BBDeviceOTAController.OTAResult, version: Map<String, String>) {
        onTargetVersionResult.invoke(result, version)
    }

    // Progress is forwarded as received, with no scaling or range check.
    override fun onReturnOTAProgress(progress: Double) {
        onOtaProgress.invoke(progress)
    }
}
