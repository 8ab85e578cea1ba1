/*
 * Builds CustomerMarketingViewModel.Factory for Toothpick, pulling a ConnectionManager and a
 * MutableStateManager out of the scope it is handed and passing them to the factory's constructor.
 */
package com.shopify.pos.customerview.emailcapture

import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.state.MutableStateManager

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the injected class plus "__Factory".
class `CustomerMarketingViewModel$Factory__Factory` : Factory<CustomerMarketingViewModel.Factory> {
  override fun createInstance(scope: Scope): CustomerMarketingViewModel.Factory {
    val targetScope = getTargetScope(scope)
    return CustomerMarketingViewModel.Factory(connectionManager = targetScope.getInstance(ConnectionManager::class.java), stateManager = targetScope.getInstance(MutableStateManager::class.java))
  }

  /**
   * Dependencies resolve in the caller's scope unchanged, as the factory class carries no scope
   * annotation.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  /**
   * Every annotation flag here is false, so Toothpick treats the created factory as unscoped and
   * not releasable.
   */
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }
}
