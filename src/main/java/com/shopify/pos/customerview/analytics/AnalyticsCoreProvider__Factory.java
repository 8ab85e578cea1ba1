/*
 * Builds an AnalyticsCoreProvider for Toothpick by resolving its three constructor dependencies
 * from the given scope and passing them in the order MixpanelAPI, Application,
 * AnalyticsIdentifierProvider.
 */
package com.shopify.pos.customerview.analytics;

import android.app.Application;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import toothpick.Factory;
import toothpick.Scope;

public final class AnalyticsCoreProvider__Factory implements Factory<com.shopify.pos.customerview.analytics.AnalyticsCoreProvider> {
  @Override public com.shopify.pos.customerview.analytics.AnalyticsCoreProvider createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so every lookup below uses whatever scope the
    // caller passed in.
    scope = getTargetScope(scope);
    MixpanelAPI param0 = scope.getInstance(MixpanelAPI.class);
    Application param1 = scope.getInstance(Application.class);
    AnalyticsIdentifierProvider param2 = scope.getInstance(AnalyticsIdentifierProvider.class);
    // A new provider is constructed on every call; this factory caches nothing.
    return new com.shopify.pos.customerview.analytics.AnalyticsCoreProvider(param0, param1, param2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags report false, so Toothpick treats this binding as unscoped and not a singleton.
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
