/*
 * Sets the connectionManager field on an existing TipCustomViewModel to the ConnectionManager
 * resolved from the given Toothpick scope, so the caller must construct the instance first.
 */
package com.shopify.pos.customerview.tips;

import com.shopify.pos.customerview.poscomm.connection.ConnectionManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TipCustomViewModel__MemberInjector implements MemberInjector<TipCustomViewModel> {
  @Override public void inject(TipCustomViewModel target, Scope scope) {
    target.connectionManager = scope.getInstance(ConnectionManager.class);
  }
}
