/*
 * Creates WifiConnectionFragment objects for Toothpick. It calls the no-argument constructor and
 * then uses WifiConnectionFragment__MemberInjector to set the presenter from the requesting scope,
 * which getTargetScope returns unchanged.
 */
package com.shopify.pos.customerview.wificonnection.view.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class WifiConnectionFragment__Factory implements Factory<WifiConnectionFragment> {
  private MemberInjector<WifiConnectionFragment> memberInjector = new WifiConnectionFragment__MemberInjector();

  @Override public WifiConnectionFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WifiConnectionFragment wifiConnectionFragment = new WifiConnectionFragment();
    // The presenter stays unset until this injection runs, after the constructor returns.
    memberInjector.inject(wifiConnectionFragment, targetScope);
    return wifiConnectionFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * With every flag false, Toothpick treats the fragment as neither singleton nor tied to a scope
   * annotation.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
