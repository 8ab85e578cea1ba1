/*
 * Creates ConnectivityChecker objects for Toothpick through constructor injection: it resolves a
 * Context from the target scope and passes it to the constructor. No member injector runs
 * afterwards.
 */
package com.shopify.pos.customerview.util;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ConnectivityChecker__Factory implements Factory<ConnectivityChecker> {
  @Override public ConnectivityChecker createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The Context must be resolvable from this scope or one of its parents, because the
    // constructor cannot be called without it.
    Context context = targetScope.getInstance(Context.class);
    ConnectivityChecker connectivityChecker = new ConnectivityChecker(context);
    return connectivityChecker;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Every flag is false, so no singleton or scope annotation applies to this type.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
