/*
 * Hands Toothpick a fresh ConfigurationManager built with its no-argument constructor; no
 * dependencies are read from the scope.
 */
package com.shopify.pos.customerview.configuration;

import toothpick.Factory;
import toothpick.Scope;

public final class ConfigurationManager__Factory implements Factory<com.shopify.pos.customerview.configuration.ConfigurationManager> {
  @Override public com.shopify.pos.customerview.configuration.ConfigurationManager createInstance(Scope scope) {
    // The scope argument is never used here and getTargetScope is not called, because there is
    // nothing to resolve.
    return new com.shopify.pos.customerview.configuration.ConfigurationManager();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All flags are false, so this binding is neither scoped nor a singleton.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
