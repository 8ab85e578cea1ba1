/*
 * Injects a ScreensaverFragment with the instance bound to the StateManager key and the one bound
 * to ScreensaverViewModel.Factory. The StateManager key is distinct from the MutableStateManager
 * key.
 */
package com.shopify.pos.customerview.screensaver;

import com.shopify.pos.customerview.state.StateManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ScreensaverFragment__MemberInjector implements MemberInjector<ScreensaverFragment> {
  @Override
  public void inject(ScreensaverFragment target, Scope scope) {
    target.stateManager = scope.getInstance(StateManager.class);
    target.viewModelFactory = scope.getInstance(ScreensaverViewModel.Factory.class);
  }
}
