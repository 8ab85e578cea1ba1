/*
 * Sets three fields on an existing WifiConnectionPresenterImpl, each from the given Toothpick
 * scope. These are stateManager as a MutableStateManager, connectivityLiveData and
 * analyticsTracker.
 */
package com.shopify.pos.customerview.wificonnection.presenter;

import com.shopify.pos.customerview.analytics.AnalyticsTracker;
import com.shopify.pos.customerview.common.ConnectivityLiveData;
import com.shopify.pos.customerview.state.MutableStateManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class WifiConnectionPresenterImpl__MemberInjector implements MemberInjector<WifiConnectionPresenterImpl> {
  @Override public void inject(WifiConnectionPresenterImpl target, Scope scope) {
    // Each lookup runs in this order, and a failed one leaves the later fields unset.
    target.stateManager = scope.getInstance(MutableStateManager.class);
    target.connectivityLiveData = scope.getInstance(ConnectivityLiveData.class);
    target.analyticsTracker = scope.getInstance(AnalyticsTracker.class);
  }
}
