/*
 * Sets the presenter field of an already constructed StateFragment to the StatePresenter that the
 * given Toothpick scope resolves.
 */
package com.shopify.pos.customerview.state.view.fragment;

import com.shopify.pos.customerview.state.presenter.StatePresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class StateFragment__MemberInjector implements MemberInjector<StateFragment> {
  @Override public void inject(StateFragment target, Scope scope) {
    target.presenter = scope.getInstance(StatePresenter.class);
  }
}
