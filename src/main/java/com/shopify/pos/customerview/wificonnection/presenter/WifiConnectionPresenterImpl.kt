/*
 * Watches connectivity while the Wi-Fi required screen is shown and advances the global state once
 * Wi-Fi connects. setView must be called first: it stores the view, starts observing for the
 * owner's lifecycle, and reports the alert to analytics. The settings button only asks the stored
 * view to open the system Wi-Fi settings.
 */
package com.shopify.pos.customerview.wificonnection.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.shopify.pos.customerview.analytics.AnalyticsTracker
import com.shopify.pos.customerview.common.ConnectivityLiveData
import com.shopify.pos.customerview.common.NetworkConnection
import com.shopify.pos.customerview.common.NetworkType
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager
import com.shopify.pos.customerview.wificonnection.view.WifiConnectionView

import javax.inject.Inject

class WifiConnectionPresenterImpl : WifiConnectionPresenter {
    @Inject internal lateinit var connectivityLiveData: ConnectivityLiveData
    @Inject lateinit var stateManager: MutableStateManager
    @Inject lateinit var analyticsTracker: AnalyticsTracker

    private var view: WifiConnectionView? = null

    override fun setView(view: WifiConnectionView, owner: LifecycleOwner) {
        this.view = view

        connectivityLiveData.observe(owner, connectivityLiveDataObserver)
        analyticsTracker.wifiRequiredAlert()
    }

    override fun onSettingsButtonClicked() {
        // This does nothing if setView has not been called yet.
        view?.showSystemWifiSettings()
    }

    /**
     * Null updates are ignored, as are networks that are disconnected or not Wi-Fi.
     */
    private val connectivityLiveDataObserver = Observer<NetworkConnection> {
        it?.let {
            if (it.type == NetworkType.WIFI && it.connected) {
                // The order is fixed: the Wi-Fi enabled state comes before ready to connect. Every
                // qualifying update repeats both transitions.
                stateManager.transitionToState(StateManager.GlobalState.WifiConnectivityEnabled)
                stateManager.transitionToState(StateManager.GlobalState.ReadyToConnect)
            }
        }
    }
}
