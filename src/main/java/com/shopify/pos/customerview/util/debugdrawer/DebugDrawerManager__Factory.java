/*
 * Provides DebugDrawerManager to Toothpick as a singleton held at the root scope. getTargetScope
 * moves every request to the root, and DebugDrawerManager__MemberInjector fills the fields from
 * there, whichever child scope asked.
 */
package com.shopify.pos.customerview.util.debugdrawer;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class DebugDrawerManager__Factory implements Factory<DebugDrawerManager> {
  private MemberInjector<DebugDrawerManager> memberInjector = new DebugDrawerManager__MemberInjector();

  @Override public DebugDrawerManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DebugDrawerManager debugDrawerManager = new DebugDrawerManager();
    memberInjector.inject(debugDrawerManager, targetScope);
    return debugDrawerManager;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // Redirecting to the root means the injected MutableStateManager and ConfigurationManager come
    // from the root scope's bindings, not from any child scope's.
    return scope.getRootScope();
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Both scope and singleton flags are true, so Toothpick can keep one instance in the target
   * scope instead of building a new one per request.
   */
  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
