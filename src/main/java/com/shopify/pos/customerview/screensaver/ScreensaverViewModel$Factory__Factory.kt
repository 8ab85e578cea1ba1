/*
 * Creates ScreensaverViewModel.Factory instances for Toothpick by looking up ConfigurationManager
 * in the requesting scope. Every annotation flag returns false, so Toothpick treats the factory as
 * unscoped and builds a new instance on each request.
 */
package com.shopify.pos.customerview.screensaver

import com.shopify.pos.customerview.configuration.ConfigurationManager
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves this factory by its class name, so the name must stay as is.
class `ScreensaverViewModel$Factory__Factory` : Factory<ScreensaverViewModel.Factory> {

  override fun createInstance(scope: Scope): ScreensaverViewModel.Factory {
    return ScreensaverViewModel.Factory(getTargetScope(scope).getInstance(ConfigurationManager::class.java))
  }

  /**
   * The requesting scope itself is used for dependency lookup, with no move to a parent scope.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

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
