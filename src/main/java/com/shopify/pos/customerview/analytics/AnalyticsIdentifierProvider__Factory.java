/*
 * Supplies AnalyticsIdentifierProvider instances to Toothpick; its only dependency is a Context
 * fetched from the resolved scope.
 */
package com.shopify.pos.customerview.analytics;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class AnalyticsIdentifierProvider__Factory implements Factory<com.shopify.pos.customerview.analytics.AnalyticsIdentifierProvider> {
  @Override public com.shopify.pos.customerview.analytics.AnalyticsIdentifierProvider createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // It asks for Context rather than Application, so whatever Context the scope binds is passed
    // straight to the constructor.
    Context param0 = scope.getInstance(Context.class);
    return new com.shopify.pos.customerview.analytics.AnalyticsIdentifierProvider(param0);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With all five flags false, Toothpick neither caches nor releases the instance this factory
   * returns.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
