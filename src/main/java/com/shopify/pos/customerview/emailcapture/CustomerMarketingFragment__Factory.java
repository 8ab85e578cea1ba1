/*
 * Builds CustomerMarketingFragment instances for Toothpick. createInstance calls the no-argument
 * constructor, then hands the new fragment to CustomerMarketingFragment__MemberInjector, which
 * fills its injected field from the same scope. All five annotation queries answer false, so
 * Toothpick neither caches the fragment as a singleton nor treats it as releasable.
 */
package com.shopify.pos.customerview.emailcapture;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CustomerMarketingFragment__Factory implements Factory<com.shopify.pos.customerview.emailcapture.CustomerMarketingFragment> {
  /**
   * One injector is created per factory and reused for every fragment this factory builds.
   */
  private MemberInjector<com.shopify.pos.customerview.emailcapture.CustomerMarketingFragment> memberInjector = new com.shopify.pos.customerview.emailcapture.CustomerMarketingFragment__MemberInjector();

  @Override public CustomerMarketingFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.shopify.pos.customerview.emailcapture.CustomerMarketingFragment fragment = new com.shopify.pos.customerview.emailcapture.CustomerMarketingFragment(
        );
    // Field injection has to follow construction, so the constructor itself cannot use
    // viewModelFactory; until this call the field is still null.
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
   * Returning the argument unchanged means dependencies resolve in whichever scope asked for the
   * fragment.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
