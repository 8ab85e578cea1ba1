package com.shopify.pos.customerview.common

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import com.shopify.pos.customerview.common.keystore.AndroidKeyStoreStandIn
import java.net.InetAddress
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Makes the Robolectric host play the Customer View device: the Android keystore stand-in, a
 * Wi-Fi connection whose address is this machine's loopback, and a sticky battery broadcast.
 */
fun playDevice(app: Application, batteryPercent: Int = 80) {
    AndroidKeyStoreStandIn.install()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE)
    val wifiInfo = ShadowWifiInfo.newInstance()
    shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress())
    shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifiInfo)
    @Suppress("DEPRECATION")
    app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
    )
}

/**
 * Polls [value] until it is non-null, running the main looper meanwhile (broadcast receivers run
 * there), or fails after [timeoutMillis].
 */
inline fun <T : Any> await(what: String, timeoutMillis: Long = 20_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("Timed out waiting for $what")
}
