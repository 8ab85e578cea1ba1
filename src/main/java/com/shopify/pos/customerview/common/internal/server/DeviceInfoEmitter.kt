/*
 * Turns each battery level that BatteryMonitor emits into a DeviceInfo message. Each message
 * carries the manufacturer, brand, model and SDK level, so a collector receives a fresh device
 * snapshot whenever the battery level is reported.
 */
package com.shopify.pos.customerview.common.internal.server

import android.os.Build
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.internal.BatteryMonitor
import com.shopify.pos.customerview.common.internal.util.capitalizeIfLowerCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class DeviceInfoEmitter(
    private val batteryMonitor: BatteryMonitor,
) {
    /**
     * Build strings are read once per emitter and passed through capitalizeIfLowerCase, so every
     * message from this instance reuses them.
     */
    private val manufacturer = Build.MANUFACTURER.capitalizeIfLowerCase()
    private val brand: String = Build.BRAND.capitalizeIfLowerCase()
    private val model: String = Build.MODEL.capitalizeIfLowerCase()

    fun emit(): Flow<Message.Server.Infrastructure.DeviceInfo> {
        // startMonitoring is called each time emit is called. Every battery value produces exactly
        // one message, and the SDK level is read anew each time.
        return batteryMonitor.startMonitoring()
            .map { batteryLevelPct ->
                Message.Server.Infrastructure.DeviceInfo(
                    manufacturer = manufacturer,
                    brand = brand,
                    model = model,
                    osVersion = Build.VERSION.SDK_INT,
                    cvAppVersion = 5.toString(),
                    batteryLevel = batteryLevelPct
                )
            }
    }
}
