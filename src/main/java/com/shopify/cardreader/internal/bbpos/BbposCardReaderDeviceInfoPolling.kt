/*
 * Starts the monitor, then copies each emitted device info into _deviceInfo until the flow
 * completes or is cancelled.
 */
package com.shopify.cardreader.internal.bbpos

import kotlinx.coroutines.flow.collect

internal suspend fun BbposCardReader.pollDeviceInfo() {
    deviceInfoMonitor.start()
    deviceInfoMonitor.deviceInfo.collect {
        _deviceInfo.emit(it)
    }
}
