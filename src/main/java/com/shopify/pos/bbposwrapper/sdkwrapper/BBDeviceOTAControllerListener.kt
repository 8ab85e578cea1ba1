/*
 * Adapts the BBPOS OTA callback interface so implementers get Kotlin maps instead of Hashtables.
 * The two Hashtable callbacks have default bodies that convert their payloads and forward them to
 * Map-based methods, while the other callbacks stay abstract.
 */
package com.shopify.pos.bbposwrapper.sdkwrapper

import com.bbpos.bbdevice.ota.BBDeviceOTAController
import com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult
import java.util.Hashtable

interface BBDeviceOTAControllerListener : BBDeviceOTAController.BBDeviceOTAControllerListener {
    override fun onReturnLocalConfigUpdateResult(
        result: OTAResult,
        message: String?
    )

    override fun onReturnLocalFirmwareUpdateResult(
        result: OTAResult,
        message: String?
    )

    override fun onReturnOTAProgress(progress: Double)

    override fun onReturnRemoteConfigUpdateResult(
        result: OTAResult,
        message: String?
    )

    override fun onReturnRemoteFirmwareUpdateResult(
        result: OTAResult,
        message: String?
    )

    override fun onReturnRemoteKeyInjectionResult(
        result: OTAResult,
        message: String?
    )

    override fun onReturnSetTargetVersionResult(
        result: OTAResult,
        message: String?
    )

    override fun onReturnTargetVersionListResult(
        result: OTAResult,
        versions: List<Hashtable<String, String>>?,
        message: String?
    ) {
        // A null list becomes an empty list, so the Impl method never receives null despite its
        // nullable parameter type.
        onReturnTargetVersionListResultImpl(result, versions?.map { it.toMap() }.orEmpty(), message)
    }

    fun onReturnTargetVersionListResultImpl(
        result: OTAResult,
        versions: List<Map<String, String>>?,
        message: String?
    )

    override fun onReturnTargetVersionResult(
        result: OTAResult,
        target: Hashtable<String, String>?
    ) {
        // A null target becomes an empty map, and the Map-typed argument selects the overload
        // below instead of recursing into this method.
        onReturnTargetVersionResult(result, target ?: emptyMap())
    }

    fun onReturnTargetVersionResult(
        result: OTAResult,
        target: Map<String, String>
    )
}
