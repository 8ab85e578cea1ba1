package com.shopify.pos.customerview.screensaver;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Produces ScreensaverFragment objects for Toothpick. The fragment is built with no arguments,
 * then its fields are filled by the paired member injector using the requesting scope. All
 * annotation flags are false, so nothing is kept for reuse between requests.
 */
@SuppressWarnings("all")
public final class ScreensaverFragment__Factory implements Factory<ScreensaverFragment> {
  /**
   * A single injector instance belongs to this factory and is shared by every createInstance call.
   */
  private MemberInjector<ScreensaverFragment> memberInjector = new ScreensaverFragment__MemberInjector();

  @Override
  public ScreensaverFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ScreensaverFragment screensaverFragment = new ScreensaverFragment();
    // Until this call returns, the new fragment's stateManager and viewModelFactory fields are
    // unset.
    memberInjector.inject(screensaverFragment, targetScope);
    return screensaverFragment;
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
