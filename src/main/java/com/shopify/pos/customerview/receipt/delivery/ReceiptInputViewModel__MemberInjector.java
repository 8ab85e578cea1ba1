/*
 * Fills the connection manager and state manager fields of an already constructed
 * ReceiptInputViewModel from a Toothpick scope by assigning them directly, so those fields cannot
 * be private.
 */
package com.shopify.pos.customerview.receipt.delivery;

import com.shopify.pos.customerview.poscomm.connection.ConnectionManager;
import com.shopify.pos.customerview.state.MutableStateManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ReceiptInputViewModel__MemberInjector implements MemberInjector<ReceiptInputViewModel> {
  @Override
  public void inject(ReceiptInputViewModel target, Scope scope) {
    target.connectionManager = scope.getInstance(ConnectionManager.class);
    target.stateManager = scope.getInstance(MutableStateManager.class);
  }
}
