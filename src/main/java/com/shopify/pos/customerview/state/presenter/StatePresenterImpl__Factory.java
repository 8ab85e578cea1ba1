package com.shopify.pos.customerview.state.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Builds StatePresenterImpl objects for Toothpick. The presenter is constructed with no arguments,
 * then its repository and analytics tracker are filled by the paired member injector from the
 * requesting scope. No flag is set, so the scope keeps no instance.
 */
@SuppressWarnings("all")
public final class StatePresenterImpl__Factory implements Factory<StatePresenterImpl> {
  private MemberInjector<StatePresenterImpl> memberInjector = new StatePresenterImpl__MemberInjector();

  @Override
  public StatePresenterImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    StatePresenterImpl statePresenterImpl = new StatePresenterImpl();
    // Skipping this step would return a presenter whose repository and analyticsTracker fields are
    // still null.
    memberInjector.inject(statePresenterImpl, targetScope);
    return statePresenterImpl;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
