/*
 * Fills CartFragment's stateManager field with the StateManager that the given scope resolves;
 * since it assigns the field directly, that field cannot be private.
 */
package com.shopify.pos.customerview.cart.view.fragment;

import com.shopify.pos.customerview.state.StateManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CartFragment__MemberInjector implements MemberInjector<com.shopify.pos.customerview.cart.view.fragment.CartFragment> {
  @Override public void inject(com.shopify.pos.customerview.cart.view.fragment.CartFragment target, Scope scope) {
    target.stateManager = scope.getInstance(StateManager.class);
  }
}
