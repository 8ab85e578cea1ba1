/*
 * Sets AppSelectionFragment's viewModelFactory to the AppSelectionViewModel.Factory bound in the
 * given Toothpick scope.
 */
package com.shopify.pos.customerview.payment.appselection;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AppSelectionFragment__MemberInjector implements MemberInjector<com.shopify.pos.customerview.payment.appselection.AppSelectionFragment> {
  @Override 
  public void inject(com.shopify.pos.customerview.payment.appselection.AppSelectionFragment target, Scope scope) {
    // Because the field is assigned directly, viewModelFactory must not be private in
    // AppSelectionFragment.
    target.viewModelFactory = (com.shopify.pos.customerview.payment.appselection.AppSelectionViewModel.Factory) scope.getInstance(com.shopify.pos.customerview.payment.appselection.AppSelectionViewModel.Factory.class);
  }
}
