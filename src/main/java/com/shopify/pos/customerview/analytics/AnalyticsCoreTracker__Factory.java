/*
 * Builds an AnalyticsCoreTracker for Toothpick, pulling an AnalyticsCore and an
 * AnalyticsIdentifierProvider from the scope and handing them to the constructor in that order.
 */
package com.shopify.pos.customerview.analytics;

import com.shopify.analytics.AnalyticsCore;

import toothpick.Factory;
import toothpick.Scope;

public final class AnalyticsCoreTracker__Factory implements Factory<com.shopify.pos.customerview.analytics.AnalyticsCoreTracker> {
  @Override public com.shopify.pos.customerview.analytics.AnalyticsCoreTracker createInstance(Scope scope) {
    // Because getTargetScope returns its input, both dependencies resolve from the caller's scope.
    scope = getTargetScope(scope);
    AnalyticsCore param0 = scope.getInstance(AnalyticsCore.class);
    AnalyticsIdentifierProvider param1 = scope.getInstance(AnalyticsIdentifierProvider.class);
    return new com.shopify.pos.customerview.analytics.AnalyticsCoreTracker(param0, param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag is false, so no scope, singleton or releasable behavior is declared for this
   * binding.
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
