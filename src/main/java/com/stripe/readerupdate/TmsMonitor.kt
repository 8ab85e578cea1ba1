/*
 * Asks the reader for its target version and emits it only when something is left to install after
 * removing the parts the device already runs. The listener's observable is replayed and connected
 * before checkForUpdates is called, so the reply cannot slip past.
 */
package com.stripe.readerupdate

import com.stripe.core.dagger.Updates
import com.stripe.core.device.DeviceInfoRepository
import com.stripe.core.hardware.reactive.updates.ReactiveReaderUpdateListener
import com.stripe.core.hardware.updates.ReaderUpdateController
import com.stripe.core.hardware.updates.ReaderVersion
import com.stripe.core.updater.Monitor
import io.reactivex.Scheduler
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TmsMonitor @Inject constructor(
    private val updateController: ReaderUpdateController,
    private val updateListener: ReactiveReaderUpdateListener,
    @Updates private val scheduler: Scheduler,
    private val deviceInfoRepository: DeviceInfoRepository,
) : Monitor<Flow<ReaderVersion>> {

    override fun start(): Flow<ReaderVersion> {
        // The flow emits at most once per collection, and collecting it again starts a fresh
        // check.
        return flow {
            with(RxJavaHelper) {
                updateListener
                    .getReaderTargetVersionObservable()
                    .awaitFirstWithBlock(scheduler) {
                        updateController.checkForUpdates()
                    }
                    .orNull()
                    ?.filterNeedsUpdate()
                    ?.takeIf { it.needsUpdate() }
                    ?.let { emit(it) }
            }
        }
    }

    // Drops the config and firmware versions that are the same as the ones the device
    // is already running; the key profile name is kept as is.
    private fun ReaderVersion.filterNeedsUpdate(): ReaderVersion {
        // For example, if the device runs config 1.0 and the target has config 1.0 and firmware
        // 2.0, the result has a null config and firmware 2.0.
        return ReaderVersion(
            if (this.configVersion == deviceInfoRepository.configVersion) null else this.configVersion,
            if (this.firmwareVersion == deviceInfoRepository.firmwareVersion) null else this.firmwareVersion,
            keyProfileName
        )
    }

    /**
     * The key profile is never filtered, so a non-null key profile alone makes this true.
     */
    private fun ReaderVersion.needsUpdate(): Boolean =
        this.configVersion != null || this.firmwareVersion != null || this.keyProfileName != null
}
