/*
 * Turns battery-changed broadcasts into a stream of whole-number charge percentages. A value is
 * emitted only when it differs from the last one.
 */
package com.shopify.pos.customerview.common.internal

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.shopify.pos.customerview.common.internal.util.observeBroadcast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class BatteryMonitor(val context: Context) {

    fun startMonitoring(): Flow<Int> =
        context.observeBroadcast(Intent.ACTION_BATTERY_CHANGED)
            .map { intent ->
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toFloat()
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()
                (level / scale * 100).toInt()
            }.distinctUntilChanged()
}
