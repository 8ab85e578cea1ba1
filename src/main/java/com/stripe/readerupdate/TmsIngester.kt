/*
 * Turns a ReaderVersion into an UpdatePackage of over-the-air updates.
 */
package com.stripe.readerupdate

import com.stripe.core.hardware.updates.ReaderVersion
import com.stripe.core.updater.Ingester
import javax.inject.Inject

class TmsIngester @Inject constructor(

) : Ingester<ReaderVersion, UpdatePackage> {
    override fun ingest(coordinates: ReaderVersion): UpdatePackage {
        // Each null field leaves its slot null, and each present one becomes a Keys, Config or
        // Firmware update.
        return UpdatePackage(
            coordinates.keyProfileName?.let { Update.Keys(RemoteUpdate.Ota(it)) },
            coordinates.configVersion?.let { Update.Config(RemoteUpdate.Ota(it)) },
            coordinates.firmwareVersion?.let { Update.Firmware(RemoteUpdate.Ota(it)) }
        )
    }
}
