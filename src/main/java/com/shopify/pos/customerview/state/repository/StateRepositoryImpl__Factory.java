/*
 * Creates StateRepositoryImpl for Toothpick and is the only factory in this set that ties its
 * product to the root scope, with both the singleton and scope flags set. The repository is
 * constructed with no arguments and then given its state manager by the paired injector, with the
 * lookup done in the root scope.
 */
package com.shopify.pos.customerview.state.repository;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class StateRepositoryImpl__Factory implements Factory<StateRepositoryImpl> {
  private MemberInjector<StateRepositoryImpl> memberInjector = new StateRepositoryImpl__MemberInjector();

  @Override
  public StateRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    StateRepositoryImpl stateRepositoryImpl = new StateRepositoryImpl();
    memberInjector.inject(stateRepositoryImpl, targetScope);
    return stateRepositoryImpl;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Because the root scope is returned, the MutableStateManager is resolved from the root
    // whatever child scope made the request. A binding that exists only in a child scope is
    // therefore not seen.
    return scope.getRootScope();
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
    // With this flag true, Toothpick keeps the first instance it creates and returns that instance
    // for later requests instead of calling createInstance again.
    return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
