/*
 * Gives a StateRepositoryImpl the MutableStateManager found in the scope passed in. When
 * StateRepositoryImpl__Factory calls it, that scope is the root scope.
 */
package com.shopify.pos.customerview.state.repository;

import com.shopify.pos.customerview.state.MutableStateManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class StateRepositoryImpl__MemberInjector implements MemberInjector<StateRepositoryImpl> {
  @Override
  public void inject(StateRepositoryImpl target, Scope scope) {
    target.stateManager = scope.getInstance(MutableStateManager.class);
  }
}
