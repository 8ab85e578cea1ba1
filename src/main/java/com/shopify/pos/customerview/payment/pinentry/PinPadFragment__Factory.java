/*
 * Builds PinPadFragment objects for Toothpick by constructing the fragment with no arguments and
 * then running PinPadFragment__MemberInjector, which sets its view model factory and state manager
 * from the same scope. All five annotation checks return false and getTargetScope returns its
 * input, so each call yields a new fragment resolved in the requesting scope.
 */
package com.shopify.pos.customerview.payment.pinentry;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PinPadFragment__Factory implements Factory<com.shopify.pos.customerview.payment.pinentry.PinPadFragment> {
  private MemberInjector<com.shopify.pos.customerview.payment.pinentry.PinPadFragment> memberInjector = new com.shopify.pos.customerview.payment.pinentry.PinPadFragment__MemberInjector();

  @Override public PinPadFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.shopify.pos.customerview.payment.pinentry.PinPadFragment fragment = new com.shopify.pos.customerview.payment.pinentry.PinPadFragment(
        );
    // Without this step, both injected fields would still be null when the fragment is returned.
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
