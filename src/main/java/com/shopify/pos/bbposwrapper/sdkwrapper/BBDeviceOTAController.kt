/*
 * Wraps the SDK's over-the-air update controller so callers use Kotlin Maps and this package's own
 * listener and device controller types. Construction gets the SDK instance through getInstance
 * with the given listener. Each update method copies its map into a new Hashtable before handing
 * it to the SDK.
 */
package com.shopify.pos.bbposwrapper.sdkwrapper

import android.content.Context
import com.bbpos.bbdevice.ota.BBDeviceControllerNotSupportOTAException
import java.util.Hashtable

class BBDeviceOTAController(
    context: Context,
    eventListener: BBDeviceOTAControllerListener
) {

    companion object {

        fun setDebugLogEnabled(isEnabled: Boolean) =
            com.bbpos.bbdevice.ota.BBDeviceOTAController.setDebugLogEnabled(isEnabled)

        fun isDebugLogEnabled() = true

        fun getApiVersion(): String =
            com.bbpos.bbdevice.ota.BBDeviceOTAController.getApiVersion()
    }

    /**
     * The cast requires the listener passed in to also implement the SDK's OTA listener interface,
     * or construction throws ClassCastException.
     */
    private var bbDeviceOTAController: com.bbpos.bbdevice.ota.BBDeviceOTAController = com.bbpos.bbdevice.ota.BBDeviceOTAController.getInstance(context, eventListener as com.bbpos.bbdevice.ota.BBDeviceOTAController.BBDeviceOTAControllerListener)

    @Throws(BBDeviceControllerNotSupportOTAException::class)
    internal fun setBBDeviceController(bbDeviceController: BBDeviceController) =
        bbDeviceOTAController.setBBDeviceController(bbDeviceController.bbDeviceController)

    fun setOTAServerURL(url: String) {
        bbDeviceOTAController.setOTAServerURL(url)
    }

    fun startRemoteFirmwareUpdate(input: Map<String, Any>) {
        bbDeviceOTAController.startRemoteFirmwareUpdate(Hashtable(input))
    }

    fun setTargetVersionWithData(details: Map<String, Any>) {
        bbDeviceOTAController.setTargetVersionWithData(Hashtable(details))
    }

    fun startRemoteConfigUpdate(input: Map<String, Any>) {
        bbDeviceOTAController.startRemoteConfigUpdate(Hashtable(input))
    }
}
