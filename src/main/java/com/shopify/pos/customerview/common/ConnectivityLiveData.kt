/*
 * Publishes the device's network type and connection status as LiveData, updated from
 * connectivity-change broadcasts. The receiver is registered only while the LiveData has active
 * observers and is unregistered when the last one leaves, so no updates arrive in between. Each
 * broadcast reads the active network and posts a NetworkConnection for it.
 */
package com.shopify.pos.customerview.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo

import androidx.lifecycle.LiveData

internal class ConnectivityLiveData(var context: Context) : LiveData<NetworkConnection>() {

    override fun setValue(value: NetworkConnection) {
        super.setValue(value)
    }

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val connManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork: NetworkInfo? = connManager?.activeNetworkInfo
            activeNetwork?.let { network ->
                postValue(
                    when (network.type) {
                        ConnectivityManager.TYPE_WIFI -> NetworkConnection(
                            NetworkType.WIFI,
                            network.isConnected
                        )
                        ConnectivityManager.TYPE_MOBILE -> NetworkConnection(
                            NetworkType.CELLULAR,
                            network.isConnected
                        )
                        else -> NetworkConnection(
                            NetworkType.OTHER,
                            network.isConnected
                        )
                    }
                )
            }
            // With no active network, the posted value is OTHER with connected false rather than
            // NONE.
            if (activeNetwork == null) {
                postValue(
                    NetworkConnection(
                        NetworkType.OTHER,
                        false
                    )
                )
            }
        }
    }

    override fun onActive() {
        super.onActive()
        context.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        // silently swallow this error
        try {
            // unregisterReceiver throws if the receiver is not registered; any throwable here is
            // ignored so deactivation still completes.
            context.unregisterReceiver(networkReceiver)
        } catch (e: Throwable) {
        }
        super.onInactive()
    }
}
