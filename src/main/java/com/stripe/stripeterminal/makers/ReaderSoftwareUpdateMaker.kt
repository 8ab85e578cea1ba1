/*
 * Builds a ReaderSoftwareUpdate that describes what a reader must install. It compares the
 * reader's firmware and config versions, key profiles, UI config hash and splash image with the
 * server's mobile client config. create chooses the config and firmware specs to require and sets
 * a required date, which starts at now and is moved into the past when an update must go in at
 * once. Pending version specs are dropped when a UI config or splash change is installed before
 * they are due. shouldUpdateTo and keyProfilesMatch supply the comparisons, and create returns
 * null when nothing differs.
 */
package com.stripe.stripeterminal.makers

import com.stripe.core.hardware.reactive.emv.MerchantNameData
import com.stripe.proto.model.common.DeviceModel.ClientVersionSpecPb
import com.stripe.proto.model.config.ArmadaConfig.BBPOSConfig
import com.stripe.proto.model.config.ArmadaConfig.MobileClientConfig
import com.stripe.proto.terminal.terminal.pub.message.common.Image
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate.UpdateTimeEstimate

import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

internal class ReaderSoftwareUpdateMaker {
    companion object {
        internal fun create(
            reader: Reader,
            merchantNameData: MerchantNameData,
            config: MobileClientConfig
        ): ReaderSoftwareUpdate? {
            // Starts at now; each one-week subtraction below puts the required date before now.
            val requiredDate = Calendar.getInstance()
            val bbposConfig = config.bbposConfig
            var requiredKeyProfileName: String? = null
            var requiredKeyProfileId: String? = null
            if (bbposConfig != null) {
                // Set from the config whenever one exists, even when keys match; it is used only
                // as the key part of the combined version string.
                requiredKeyProfileId = bbposConfig.keyProfilePek0
                // When both sides report a key profile id, all four reader profiles must equal the
                // config's; otherwise only a Chipper 2X reader is checked, by comparing its PIN
                // keyset with the config's PEK0.
                if (bbposConfig.keyProfileId.isNotEmpty() &&
                    !reader.pinKeyProfileId.isNullOrEmpty()
                ) {
                    if (!keyProfilesMatch(bbposConfig, reader)) {
                        // On a key mismatch the update becomes due a week ago, and the profile
                        // name is recorded. That name later lengthens the time estimate and stops
                        // the deadline below from replacing this date.
                        requiredDate.add(Calendar.WEEK_OF_YEAR, -1)
                        requiredKeyProfileName = bbposConfig.keyProfileName
                    }
                } else if (reader.deviceType == DeviceType.CHIPPER_2X &&
                    bbposConfig.keyProfilePek0.isNotEmpty() &&
                    bbposConfig.keyProfilePek0 != reader.pinKeysetId
                ) {
                    requiredDate.add(Calendar.WEEK_OF_YEAR, -1)
                    requiredKeyProfileName = bbposConfig.keyProfileName
                }
            }

            // Store the reader/required firmware and config specs
            var requiredFirmwareSpec: ClientVersionSpecPb?
            var requiredConfigSpec: ClientVersionSpecPb?

            // The earlier of the firmware and config upgrade times
            val minRequiredDateToUpdate = Collections.min(
                listOf(
                    bbposConfig.firmwareSpec.clientUpgradeArg.timeToUpgrade.millis,
                    bbposConfig.configSpec.clientUpgradeArg.timeToUpgrade.millis
                )
            )

            var minRequiredRequiredConfigSpec: ClientVersionSpecPb? = bbposConfig.minimumRequiredConfigSpec
            var minRequiredRequiredFirmwareSpec: ClientVersionSpecPb? = bbposConfig.minimumRequiredFirmwareSpec

            if (shouldUpdateTo(bbposConfig!!.configSpec, reader.configVersion) || shouldUpdateTo(bbposConfig.firmwareSpec, reader.firmwareVersion)) {
                val currentTime = Date()
                // While the earlier upgrade time is still ahead and the reader differs from a
                // minimum spec, only the minimum specs are required, not the newest targets.
                if ((shouldUpdateTo(minRequiredRequiredConfigSpec, reader.configVersion) ||
                        shouldUpdateTo(minRequiredRequiredFirmwareSpec, reader.firmwareVersion)) &&
                    currentTime.before(Date(minRequiredDateToUpdate))
                ) {
                    // We have a minimum version that we want to update to
                    if (!shouldUpdateTo(minRequiredRequiredConfigSpec, reader.configVersion)) {
                        // A minimum spec the reader already matches is dropped, so only the
                        // differing part is installed.
                        minRequiredRequiredConfigSpec = null
                    }
                    if (!shouldUpdateTo(minRequiredRequiredFirmwareSpec, reader.firmwareVersion)) {
                        minRequiredRequiredFirmwareSpec = null
                    }

                    // Makes the minimum update due now; the null check stops a second week being
                    // subtracted after a key mismatch.
                    if (requiredKeyProfileName == null) {
                        requiredDate.add(Calendar.WEEK_OF_YEAR, -1)
                    }
                    requiredConfigSpec = minRequiredRequiredConfigSpec
                    requiredFirmwareSpec = minRequiredRequiredFirmwareSpec
                } else {
                    // Past the deadline, or with no minimum difference, each target spec is
                    // required only if it differs from the reader.
                    requiredConfigSpec =
                        if (shouldUpdateTo(bbposConfig.configSpec, reader.configVersion)) {
                            bbposConfig.configSpec
                        } else {
                            null
                        }
                    if (shouldUpdateTo(bbposConfig.firmwareSpec, reader.firmwareVersion)) {
                        requiredFirmwareSpec = bbposConfig.firmwareSpec
                    } else {
                        null.also { requiredFirmwareSpec = it }
                    }
                    if (requiredKeyProfileName == null) {
                        // Without a key mismatch, the update is due at the earlier upgrade time;
                        // for example, firmware at 1000 ms and config at 2000 ms gives 1000.
                        requiredDate.timeInMillis = minRequiredDateToUpdate
                    }
                }
            } else {
                // Neither target differs, so both specs stay null and only key, UI config or
                // splash changes can still produce an update.
                requiredFirmwareSpec = null
                requiredConfigSpec = requiredFirmwareSpec
            }
            var requiredUIConfigVersion: String? = config.clientConfigVersion
            if (!requiredUIConfigVersion.isNullOrEmpty()) {
                // The UI config counts as changed when it differs, ignoring case, from the
                // reader's stored config hash.
                if (requiredUIConfigVersion.lowercase(Locale.US) != merchantNameData.configHash?.lowercase(Locale.US)) {
                    val currentTime = Date()
                    // If the version update is not yet due, or there is none, clear() resets the
                    // calendar to the epoch. Subtracting a week then leaves a date far in the
                    // past, so the UI config installs at once, and the version specs are removed
                    // from this update.
                    if (currentTime.before(requiredDate.time) || (requiredConfigSpec == null && requiredFirmwareSpec == null)) {
                        // This will allow future updates to be installed immediately while respecting the normal update schedule
                        requiredDate.clear()
                        requiredDate.add(Calendar.WEEK_OF_YEAR, -1)

                        requiredConfigSpec = null
                        requiredFirmwareSpec = null
                    }
                } else if (requiredConfigSpec == null) {
                    // A matching UI config is kept only while a config spec is being installed
                    // alongside it.
                    requiredUIConfigVersion = null
                }
            } else {
                requiredUIConfigVersion = null
            }

            // The splash asset is kept only when it has an image id that differs, ignoring case,
            // from the reader's current image id.
            var splashScreenAsset: Image.ImageRef? = bbposConfig.pinpadImageAssets.splashScreen
            if (splashScreenAsset == null || splashScreenAsset.imageId.isNullOrEmpty() ||
                splashScreenAsset.imageId.lowercase(Locale.US) == merchantNameData.imageId?.lowercase(Locale.US)) {
                splashScreenAsset = null
            } else {
                // Follows the same rule as the UI config: a differing asset is made due at once,
                // and version specs that are not yet due are dropped.
                val currentTime = Date()
                // This asset does not need to be delivered immediately so we respect the normal update schedule
                if (currentTime.before(requiredDate.time) || (requiredConfigSpec == null && requiredFirmwareSpec == null)) {
                    // Basically what happens here and above is that if we find an asset then we reset the current
                    // required date to a week ago. This forces all updates to be installed next as soon as possible.
                    requiredDate.clear()
                    requiredDate.add(Calendar.WEEK_OF_YEAR, -1)

                    requiredConfigSpec = null
                    requiredFirmwareSpec = null
                }
            }
            // The estimate follows the heaviest required part: firmware, then config (longer when
            // keys also change), then key, UI config or splash alone. With none of these the
            // function returns null. The version string joins firmware, config and key ids with
            // hyphens, using the reader's own value for any part not required.
            return ReaderSoftwareUpdate(
                requiredDate.time,
                if (requiredFirmwareSpec != null) {
                    // Evaluate firmware first as it's longer.
                    UpdateTimeEstimate.FIVE_TO_FIFTEEN_MINUTES
                } else if (requiredConfigSpec != null) {
                    if (requiredKeyProfileName != null) {
                        UpdateTimeEstimate.TWO_TO_FIVE_MINUTES
                    } else {
                        UpdateTimeEstimate.ONE_TO_TWO_MINUTES
                    }
                } else if (requiredKeyProfileName != null || requiredUIConfigVersion != null || splashScreenAsset != null) {
                    UpdateTimeEstimate.LESS_THAN_ONE_MINUTE
                } else {
                    // There are currently no updates available
                    return null
                },
                "${requiredFirmwareSpec?.versionInfo?.clientVersion?.value ?: reader.firmwareVersion}-${
                    requiredConfigSpec?.versionInfo?.clientVersion?.value ?: reader.configVersion
                }-${requiredKeyProfileId ?: reader.pinKeysetId}",
                requiredConfigSpec,
                requiredFirmwareSpec,
                requiredKeyProfileName,
                requiredUIConfigVersion,
                splashScreenAsset,
                config
            )
        }

        /**
         * True only when the spec has a non-empty version that differs, ignoring case, from the
         * given one. For example, "1.2.A" against "1.2.a" gives false, "1.3" against "1.2" or null
         * gives true, and a null spec gives false.
         */
        private fun shouldUpdateTo(configSpec: ClientVersionSpecPb?, versionString: String?) =
            (!configSpec?.versionInfo?.clientVersion?.value.isNullOrEmpty() &&
                    (configSpec?.versionInfo?.clientVersion?.value?.lowercase(Locale.US) != versionString?.lowercase(Locale.US)))

        /**
         * Matches only when the config's key profile id equals each of the reader's EMV, MAC, PIN
         * and track profile ids.
         */
        private fun keyProfilesMatch(bbposConfig: BBPOSConfig, reader: Reader) =
            (bbposConfig.keyProfileId == reader.emvKeyProfileId &&
        bbposConfig.keyProfileId == reader.macKeyProfileId &&
        bbposConfig.keyProfileId == reader.pinKeyProfileId &&
        bbposConfig.keyProfileId == reader.trackKeyProfileId)
    }
}
