/*
 * Fills a DebugDrawerManager's stateManager and configurationManager fields from the given
 * Toothpick scope. When called through its factory, that scope is always the root scope.
 */
package com.shopify.pos.customerview.util.debugdrawer;

import com.shopify.pos.customerview.configuration.ConfigurationManager;
import com.shopify.pos.customerview.state.MutableStateManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class DebugDrawerManager__MemberInjector implements MemberInjector<DebugDrawerManager> {
  @Override public void inject(DebugDrawerManager target, Scope scope) {
    // The stateManager field receives the mutable state manager type, not a read-only one.
    target.stateManager = scope.getInstance(MutableStateManager.class);
    target.configurationManager = scope.getInstance(ConfigurationManager.class);
  }
}
