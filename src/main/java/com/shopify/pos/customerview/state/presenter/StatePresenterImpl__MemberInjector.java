/*
 * Connects a StatePresenterImpl to the scope's StateRepository and AnalyticsTracker by assigning
 * its repository and analyticsTracker fields directly, repository first.
 */
package com.shopify.pos.customerview.state.presenter;

import com.shopify.pos.customerview.analytics.AnalyticsTracker;
import com.shopify.pos.customerview.state.repository.StateRepository;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class StatePresenterImpl__MemberInjector implements MemberInjector<StatePresenterImpl> {
  @Override
  public void inject(StatePresenterImpl target, Scope scope) {
    target.repository = scope.getInstance(StateRepository.class);
    target.analyticsTracker = scope.getInstance(AnalyticsTracker.class);
  }
}
