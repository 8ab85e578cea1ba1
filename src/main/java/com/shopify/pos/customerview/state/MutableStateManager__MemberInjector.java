/*
 * Supplies a MutableStateManager with the Scheduler bound in the given scope. This is the only
 * field the injector writes.
 */
package com.shopify.pos.customerview.state;

import com.shopify.pos.customerview.util.Scheduler;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class MutableStateManager__MemberInjector implements MemberInjector<MutableStateManager> {
  @Override
  public void inject(MutableStateManager target, Scope scope) {
    target.scheduler = scope.getInstance(Scheduler.class);
  }
}
