/*
 * Sets a TipSelectionViewModel's connectionManager field to the ConnectionManager that the passed
 * Toothpick scope resolves, once the view model already exists.
 */
package com.shopify.pos.customerview.tips;

import com.shopify.pos.customerview.poscomm.connection.ConnectionManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TipSelectionViewModel__MemberInjector implements MemberInjector<TipSelectionViewModel> {
  @Override public void inject(TipSelectionViewModel target, Scope scope) {
    target.connectionManager = scope.getInstance(ConnectionManager.class);
  }
}
