/*
 * Creates StateFragment objects for Toothpick. createInstance takes the scope from getTargetScope,
 * calls the no-argument constructor, and then has StateFragment__MemberInjector set the injected
 * fields before returning the fragment.
 */
package com.shopify.pos.customerview.state.view.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class StateFragment__Factory implements Factory<StateFragment> {
  private MemberInjector<StateFragment> memberInjector = new StateFragment__MemberInjector();

  @Override public StateFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    StateFragment stateFragment = new StateFragment();
    // Fields are set only after construction, so the fragment's constructor still sees a null
    // presenter.
    memberInjector.inject(stateFragment, targetScope);
    return stateFragment;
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
   * All five flags return false, so nothing marks the fragment as a singleton or ties it to a
   * scope annotation.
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
