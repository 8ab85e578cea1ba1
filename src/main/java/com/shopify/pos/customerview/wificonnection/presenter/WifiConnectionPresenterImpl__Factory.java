/*
 * Produces WifiConnectionPresenterImpl objects for Toothpick. It constructs the presenter without
 * arguments, then runs WifiConnectionPresenterImpl__MemberInjector against the unchanged calling
 * scope to set its state manager, connectivity live data and analytics tracker.
 */
package com.shopify.pos.customerview.wificonnection.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class WifiConnectionPresenterImpl__Factory implements Factory<WifiConnectionPresenterImpl> {
  private MemberInjector<WifiConnectionPresenterImpl> memberInjector = new WifiConnectionPresenterImpl__MemberInjector();

  @Override public WifiConnectionPresenterImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WifiConnectionPresenterImpl wifiConnectionPresenterImpl = new WifiConnectionPresenterImpl();
    // The three dependencies are set only after construction, so the presenter's constructor
    // cannot use them.
    memberInjector.inject(wifiConnectionPresenterImpl, targetScope);
    return wifiConnectionPresenterImpl;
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
   * Every flag is false, so this implementation is not held as a singleton or bound to a scope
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
