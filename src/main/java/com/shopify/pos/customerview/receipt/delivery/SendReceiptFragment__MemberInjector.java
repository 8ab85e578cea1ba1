/*
 * Sets a SendReceiptFragment's state manager and connection manager fields from the given scope by
 * direct assignment, replacing any values they already held.
 */
package com.shopify.pos.customerview.receipt.delivery;

import com.shopify.pos.customerview.poscomm.connection.ConnectionManager;
import com.shopify.pos.customerview.state.MutableStateManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class SendReceiptFragment__MemberInjector implements MemberInjector<SendReceiptFragment> {
  @Override
  public void inject(SendReceiptFragment target, Scope scope) {
    target.stateManager = scope.getInstance(MutableStateManager.class);
    target.connectionManager = scope.getInstance(ConnectionManager.class);
  }
}
