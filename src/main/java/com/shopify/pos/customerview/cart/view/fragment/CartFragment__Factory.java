/*
 * Creates CartFragment instances for Toothpick by building the fragment with its no-argument
 * constructor. The paired member injector then fills its injected fields from the same scope
 * before the fragment is returned.
 */
package com.shopify.pos.customerview.cart.view.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CartFragment__Factory implements Factory<com.shopify.pos.customerview.cart.view.fragment.CartFragment> {
  /**
   * A single injector is held per factory and reused by each createInstance call; the injector
   * class shown keeps no state of its own.
   */
  private MemberInjector<com.shopify.pos.customerview.cart.view.fragment.CartFragment> memberInjector = new CartFragment__MemberInjector();

  @Override public com.shopify.pos.customerview.cart.view.fragment.CartFragment createInstance(Scope scope) {
    scope = getTargetScope(scope);
    com.shopify.pos.customerview.cart.view.fragment.CartFragment cartFragment = new com.shopify.pos.customerview.cart.view.fragment.CartFragment();
    // Injection has to come after construction and before the return, so a caller never receives a
    // fragment whose stateManager is still unset.
    memberInjector.inject(cartFragment, scope);
    return cartFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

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
