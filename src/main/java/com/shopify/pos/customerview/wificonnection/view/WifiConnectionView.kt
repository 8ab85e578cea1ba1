/*
 * Screen-side hooks for Wi-Fi status messages and opening the system Wi-Fi settings.
 */
package com.shopify.pos.customerview.wificonnection.view

interface WifiConnectionView {
    fun showWifiConnectedMessage()
    fun showWifiRequiredWarning()
    fun showSystemWifiSettings()
}
