/*
 * Creates MainActivity objects for Toothpick by calling the no-argument constructor and then
 * running MainActivity__MemberInjector against the same scope to set the activity's four injected
 * fields. Every annotation query returns false and getTargetScope passes the scope through, so the
 * factory neither caches instances nor moves creation to another scope.
 */
package com.shopify.pos.customerview.main;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class MainActivity__Factory implements Factory<com.shopify.pos.customerview.main.MainActivity> {
  private MemberInjector<com.shopify.pos.customerview.main.MainActivity> memberInjector = new com.shopify.pos.customerview.main.MainActivity__MemberInjector();

  @Override public MainActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.shopify.pos.customerview.main.MainActivity mainActivity = new com.shopify.pos.customerview.main.MainActivity(
        );
    // This runs after construction, so the constructor cannot rely on any injected field.
    memberInjector.inject(mainActivity, targetScope);
    return mainActivity;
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
