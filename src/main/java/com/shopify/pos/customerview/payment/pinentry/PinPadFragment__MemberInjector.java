/*
 * Injects PinPadFragment's viewModelFactory and stateManager with the PinPadViewModel.Factory and
 * StateManager instances that the given Toothpick scope provides.
 */
package com.shopify.pos.customerview.payment.pinentry;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PinPadFragment__MemberInjector implements MemberInjector<com.shopify.pos.customerview.payment.pinentry.PinPadFragment> {
  @Override 
  public void inject(com.shopify.pos.customerview.payment.pinentry.PinPadFragment target, Scope scope) {
    target.viewModelFactory = (com.shopify.pos.customerview.payment.pinentry.PinPadViewModel.Factory) scope.getInstance(com.shopify.pos.customerview.payment.pinentry.PinPadViewModel.Factory.class);
    // This fragment asks for StateManager, while PaymentInstructionFragment asks for
    // MutableStateManager, so the scope needs a binding for each of these types.
    target.stateManager = (com.shopify.pos.customerview.state.StateManager) scope.getInstance(com.shopify.pos.customerview.state.StateManager.class);
  }
}
