/*
 * Sets PaymentInstructionFragment's stateManager to the MutableStateManager bound in the given
 * Toothpick scope.
 */
package com.shopify.pos.customerview.paymentinstructions;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PaymentInstructionFragment__MemberInjector implements MemberInjector<com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment> {
  @Override 
  public void inject(com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment target,
      Scope scope) {
    // The lookup key is MutableStateManager rather than StateManager, so this fragment needs a
    // binding for the mutable type.
    target.stateManager = (com.shopify.pos.customerview.state.MutableStateManager) scope.getInstance(com.shopify.pos.customerview.state.MutableStateManager.class);
  }
}
