/*
 * Groups the kinds of update, and each kind passes its version to the base class.
 */
package com.stripe.readerupdate

import android.graphics.Bitmap
import com.stripe.proto.model.config.ArmadaConfig

/**
 * A single kind of update, identified by its version.
 */
sealed class Update(
    open val version: String?,
) {
    data class Settings(
        val config: ArmadaConfig.MobileClientConfig,
        val image: Bitmap?,
        override val version: String?,
    ): Update(version) {
        /**
         * Leaves out the config and image, so logging shows only the version.
         */
        override fun toString(): String {
            return "Settings(version=$version)"
        }
    }
    /**
     * These three take their version from the wrapped RemoteUpdate, so for them it is never null.
     */
    data class Config(val remoteUpdate: RemoteUpdate): Update(remoteUpdate.version)
    data class Firmware(val remoteUpdate: RemoteUpdate): Update(remoteUpdate.version)
    data class Keys(val remoteUpdate: RemoteUpdate): Update(remoteUpdate.version)
}
