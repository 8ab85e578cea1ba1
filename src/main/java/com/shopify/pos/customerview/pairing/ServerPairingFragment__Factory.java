/*
 * Produces ServerPairingFragment instances for Toothpick. createInstance constructs the fragment
 * with no arguments, then has ServerPairingFragment__MemberInjector fill its view model factory
 * and analytics tracker from the same scope. All annotation flags report false and getTargetScope
 * returns its argument, so each request builds a new fragment in the caller's scope.
 */
package com.shopify.pos.customerview.pairing;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ServerPairingFragment__Factory implements Factory<com.shopify.pos.customerview.pairing.ServerPairingFragment> {
  private MemberInjector<com.shopify.pos.customerview.pairing.ServerPairingFragment> memberInjector = new com.shopify.pos.customerview.pairing.ServerPairingFragment__MemberInjector();

  @Override public ServerPairingFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.shopify.pos.customerview.pairing.ServerPairingFragment fragment = new com.shopify.pos.customerview.pairing.ServerPairingFragment(
        );
    // Injection happens before the fragment is returned, so callers receive it with both fields
    // already set.
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
