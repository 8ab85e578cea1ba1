/*
 * Puts the StateManager found through the given Toothpick scope into the stateManager field of a
 * TipSelectionFragment after it is constructed.
 */
package com.shopify.pos.customerview.tips;

import com.shopify.pos.customerview.state.StateManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TipSelectionFragment__MemberInjector implements MemberInjector<TipSelectionFragment> {
  @Override public void inject(TipSelectionFragment target, Scope scope) {
    target.stateManager = scope.getInstance(StateManager.class);
  }
}
