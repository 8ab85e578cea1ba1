/*
 * Creates PaymentInstructionFragment instances for Toothpick. createInstance calls the no-argument
 * constructor, then has PaymentInstructionFragment__MemberInjector set the fragment's state
 * manager from the same scope. Each annotation query answers false and getTargetScope returns its
 * input, so no instance is cached and dependencies come from whichever scope requested the
 * fragment.
 */
package com.shopify.pos.customerview.paymentinstructions;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PaymentInstructionFragment__Factory implements Factory<com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment> {
  private MemberInjector<com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment> memberInjector = new com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment__MemberInjector();

  @Override public PaymentInstructionFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment fragment = new com.shopify.pos.customerview.paymentinstructions.PaymentInstructionFragment(
        );
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * Returning the argument unchanged keeps lookups in the caller's scope. Returning a different
   * scope here would change where the state manager is resolved.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
