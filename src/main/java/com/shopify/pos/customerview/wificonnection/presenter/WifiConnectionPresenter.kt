/*
 * Declares what the Wi-Fi connection screen needs from its presenter: attaching a view together
 * with its lifecycle, and handling the settings button.
 */
package com.shopify.pos.customerview.wificonnection.presenter

import androidx.lifecycle.LifecycleOwner

import com.shopify.pos.customerview.wificonnection.view.WifiConnectionView

interface WifiConnectionPresenter {
    fun setView(view: WifiConnectionView, owner: LifecycleOwner)
    fun onSettingsButtonClicked()
}
