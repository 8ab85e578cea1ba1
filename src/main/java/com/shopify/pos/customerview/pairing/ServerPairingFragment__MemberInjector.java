/*
 * Injects ServerPairingFragment's viewModelFactory and analyticsTracker by asking the supplied
 * Toothpick scope for ServerPairingViewModel.Factory and AnalyticsTracker.
 */
package com.shopify.pos.customerview.pairing;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ServerPairingFragment__MemberInjector implements MemberInjector<com.shopify.pos.customerview.pairing.ServerPairingFragment> {
  @Override 
  public void inject(com.shopify.pos.customerview.pairing.ServerPairingFragment target, Scope scope) {
    // Both lookups use the same scope, so they see the bindings of the scope the factory passed
    // in.
    target.viewModelFactory = (com.shopify.pos.customerview.pairing.ServerPairingViewModel.Factory) scope.getInstance(com.shopify.pos.customerview.pairing.ServerPairingViewModel.Factory.class);
    target.analyticsTracker = (com.shopify.pos.customerview.analytics.AnalyticsTracker) scope.getInstance(com.shopify.pos.customerview.analytics.AnalyticsTracker.class);
  }
}
