/*
 * Sets MainActivity's state repository, debug drawer manager, connection manager and analytics
 * tracker from a Toothpick scope, with one getInstance lookup per field.
 */
package com.shopify.pos.customerview.main;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class MainActivity__MemberInjector implements MemberInjector<com.shopify.pos.customerview.main.MainActivity> {
  @Override 
  public void inject(com.shopify.pos.customerview.main.MainActivity target, Scope scope) {
    // Each field is resolved on its own in the scope passed in, so whether two activities share
    // one StateRepository depends on how that scope binds it.
    target.stateRepository = (com.shopify.pos.customerview.state.repository.StateRepository) scope.getInstance(com.shopify.pos.customerview.state.repository.StateRepository.class);
    target.debugDrawerManager = (com.shopify.pos.customerview.util.debugdrawer.DebugDrawerManager) scope.getInstance(com.shopify.pos.customerview.util.debugdrawer.DebugDrawerManager.class);
    target.connectionManager = (com.shopify.pos.customerview.poscomm.connection.ConnectionManager) scope.getInstance(com.shopify.pos.customerview.poscomm.connection.ConnectionManager.class);
    target.analyticsTracker = (com.shopify.pos.customerview.analytics.AnalyticsTracker) scope.getInstance(com.shopify.pos.customerview.analytics.AnalyticsTracker.class);
  }
}
