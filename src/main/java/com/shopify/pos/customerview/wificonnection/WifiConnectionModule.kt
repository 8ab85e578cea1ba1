/*
 * Configures a dependency scope in which the Wi-Fi presenter interface resolves to its
 * implementation and connectivity live data is built from the given context.
 */
package com.shopify.pos.customerview.wificonnection

import android.content.Context

import com.shopify.pos.customerview.common.ConnectivityLiveData
import com.shopify.pos.customerview.wificonnection.presenter.WifiConnectionPresenter
import com.shopify.pos.customerview.wificonnection.presenter.WifiConnectionPresenterImpl

import javax.inject.Provider

import toothpick.config.Module

class WifiConnectionModule(context: Context) : Module() {
    init {
        bind(WifiConnectionPresenter::class.java).to(WifiConnectionPresenterImpl::class.java)
        // The provider captures the module's context and creates a new ConnectivityLiveData each
        // time get is called.
        bind(ConnectivityLiveData::class.java).toProviderInstance(object : Provider<ConnectivityLiveData> {
            override fun get() = ConnectivityLiveData(context)
        })
    }
}
