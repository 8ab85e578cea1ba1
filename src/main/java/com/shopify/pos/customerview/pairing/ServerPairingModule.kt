/*
 * Binds ConnectivityLiveData in the pairing scope to a provider that builds it from the given
 * context.
 */
package com.shopify.pos.customerview.pairing

import android.content.Context
import com.shopify.pos.customerview.common.ConnectivityLiveData
import toothpick.config.Module

class ServerPairingModule(context: Context) : Module() {

    init {
        bind(ConnectivityLiveData::class.java).toProviderInstance { ConnectivityLiveData(context) }
    }
}
