/*
 * Finds the device's Wi-Fi IPv4 address as a dotted string, or null when none is found. With
 * ACCESS_WIFI_STATE granted, it asks WifiManager for the current connection's address. Without
 * that permission, it scans network interfaces for one whose name contains "wlan" and takes that
 * interface's first non-loopback IPv4 address. Socket errors during the scan are logged and give
 * null.
 */
package com.shopify.pos.customerview.common.internal.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale
import timber.log.Timber

internal class NetworkManager(private val context: Context) {

    /**
     * @return The current wifi IP address
     */
    fun getCurrentWifiIpAddress(): String? =
        if (hasPermissionForWifiState()) {
            getCurrentIpAddressFromWifiManager()
        } else {
            currentIpAddressFromNetworkInterface()
        }

    private fun hasPermissionForWifiState(): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_WIFI_STATE
        ) == PackageManager.PERMISSION_GRANTED

    private fun getCurrentIpAddressFromWifiManager(): String? =
        (context.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.let {
            // A zero address is treated as no connection and gives null; any other value is
            // unpacked by convertIpAddressToString.
            it.connectionInfo!!.ipAddress.takeIf { ip -> ip != 0 }?.let { ip -> convertIpAddressToString(ip) }
        }

    private fun currentIpAddressFromNetworkInterface(): String? {
        try {
            // Only the first interface whose name matches is tried; if it has no usable IPv4
            // address, null is returned without checking other interfaces.
            NetworkInterface.getNetworkInterfaces()
                .toList()
                .filter { isWifiInterface(it) }
                .firstOrNull()
                ?.let { nwInterface ->
                    return getCurrentIpAddress(nwInterface)
                }
        } catch (e: SocketException) {
            Timber.e(e, "Unable to get wifi IP address.")
        }

        return null
    }

    internal fun convertIpAddressToString(ipAddress: Int): String =
        String.format(
            Locale.getDefault(), "%d.%d.%d.%d",
            (ipAddress and 0xff),
            (ipAddress shr 8 and 0xff),
            (ipAddress shr 16 and 0xff),
            (ipAddress shr 24 and 0xff)
        )

    private fun isWifiInterface(nwInterface: NetworkInterface): Boolean {
        // Wi-Fi interfaces are recognised by their name.
        return nwInterface.name.contains("wlan")
    }

    private fun getCurrentIpAddress(nwInterface: NetworkInterface): String? {
        val addresses = nwInterface.inetAddresses
        while (addresses.hasMoreElements()) {
            val ipAddress = addresses.nextElement()
            // IPv6 and loopback entries are skipped, so the first remaining IPv4 address on the
            // interface is returned.
            if (ipAddress !is Inet4Address || ipAddress.isLoopbackAddress) {
                continue
            }
            return ipAddress.hostAddress
        }
        return null
    }
}
