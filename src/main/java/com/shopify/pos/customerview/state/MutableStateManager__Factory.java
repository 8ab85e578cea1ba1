package com.shopify.pos.customerview.state;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Creates MutableStateManager objects for Toothpick with the no-argument constructor, then hands
 * each one to its member injector to receive a scheduler from the same scope. The scope is used
 * unchanged, and no singleton flag is set.
 */
@SuppressWarnings("all")
public final class MutableStateManager__Factory implements Factory<MutableStateManager> {
  /**
   * The injector is built once with the factory and reused for every instance it creates.
   */
  private MemberInjector<MutableStateManager> memberInjector = new MutableStateManager__MemberInjector();

  @Override
  public MutableStateManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    MutableStateManager mutableStateManager = new MutableStateManager();
    // The scheduler field is assigned only after the constructor has finished, so it is not yet
    // available inside the constructor.
    memberInjector.inject(mutableStateManager, targetScope);
    return mutableStateManager;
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
