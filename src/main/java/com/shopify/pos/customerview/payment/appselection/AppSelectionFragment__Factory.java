/*
 * Creates AppSelectionFragment instances for Toothpick. The fragment is built with its no-argument
 * constructor, then AppSelectionFragment__MemberInjector sets its viewModelFactory from the same
 * scope. Every annotation query returns false and getTargetScope returns the scope it was given,
 * so Toothpick neither keeps the fragment as a singleton nor resolves it in another scope.
 */
package com.shopify.pos.customerview.payment.appselection;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AppSelectionFragment__Factory implements Factory<com.shopify.pos.customerview.payment.appselection.AppSelectionFragment> {
  /**
   * A single injector instance serves every createInstance call on this factory.
   */
  private MemberInjector<com.shopify.pos.customerview.payment.appselection.AppSelectionFragment> memberInjector = new com.shopify.pos.customerview.payment.appselection.AppSelectionFragment__MemberInjector();

  @Override public AppSelectionFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.shopify.pos.customerview.payment.appselection.AppSelectionFragment fragment = new com.shopify.pos.customerview.payment.appselection.AppSelectionFragment(
        );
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
