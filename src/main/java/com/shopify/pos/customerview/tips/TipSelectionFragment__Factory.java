/*
 * Builds TipSelectionFragment instances for Toothpick. createInstance uses the caller's own scope,
 * because getTargetScope returns it unchanged. It constructs the fragment and then hands it to
 * TipSelectionFragment__MemberInjector to fill its stateManager field.
 */
package com.shopify.pos.customerview.tips;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TipSelectionFragment__Factory implements Factory<TipSelectionFragment> {
  /**
   * A single injector is kept and reused for every fragment this factory creates.
   */
  private MemberInjector<TipSelectionFragment> memberInjector = new TipSelectionFragment__MemberInjector();

  @Override public TipSelectionFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TipSelectionFragment tipSelectionFragment = new TipSelectionFragment();
    memberInjector.inject(tipSelectionFragment, targetScope);
    return tipSelectionFragment;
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
   * Every flag returns false, so the fragment is treated as neither singleton nor scope-bound.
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
