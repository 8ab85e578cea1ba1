/*
 * Builds ServerPairingViewModel.Factory for Toothpick by fetching its four constructor arguments,
 * in constructor order, from the scope it is asked in, which also searches that scope's parents.
 * The flag methods all return false, so Toothpick applies no singleton, releasable or scope
 * handling and builds a new factory on each request.
 */
package com.shopify.pos.customerview.pairing

import android.content.res.Resources
import com.shopify.pos.customerview.common.ConnectivityLiveData
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.state.MutableStateManager
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves this factory by the binary name of ServerPairingViewModel.Factory plus "__Factory".
class `ServerPairingViewModel$Factory__Factory` : Factory<ServerPairingViewModel.Factory> {
    override fun createInstance(scope: Scope): ServerPairingViewModel.Factory {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(ConnectionManager::class.java)
        val param2 = targetScope.getInstance(ConnectivityLiveData::class.java)
        val param3 = targetScope.getInstance(MutableStateManager::class.java)
        val param4 = targetScope.getInstance(Resources::class.java)
        return ServerPairingViewModel.Factory(param1, param2, param3, param4)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesReleasableAnnotation(): Boolean {
        return false
    }

    override fun hasReleasableAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonAnnotation(): Boolean {
        return false
    }

    override fun hasSingletonAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
