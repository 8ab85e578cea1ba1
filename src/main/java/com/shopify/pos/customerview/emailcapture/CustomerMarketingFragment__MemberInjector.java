/*
 * Fills a CustomerMarketingFragment's viewModelFactory field with the
 * CustomerMarketingViewModel.Factory that the given Toothpick scope provides.
 */
package com.shopify.pos.customerview.emailcapture;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CustomerMarketingFragment__MemberInjector implements MemberInjector<com.shopify.pos.customerview.emailcapture.CustomerMarketingFragment> {
  @Override 
  public void inject(com.shopify.pos.customerview.emailcapture.CustomerMarketingFragment target, Scope scope) {
    // The field is written directly, so it must stay visible to this class in the same package.
    target.viewModelFactory = (com.shopify.pos.customerview.emailcapture.CustomerMarketingViewModel.Factory) scope.getInstance(com.shopify.pos.customerview.emailcapture.CustomerMarketingViewModel.Factory.class);
  }
}
