/*
 * Assigns the fragment's presenter field from whatever the given Toothpick scope resolves for the
 * WifiConnectionPresenter type.
 */
package com.shopify.pos.customerview.wificonnection.view.fragment;

import com.shopify.pos.customerview.wificonnection.presenter.WifiConnectionPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class WifiConnectionFragment__MemberInjector implements MemberInjector<WifiConnectionFragment> {
  @Override public void inject(WifiConnectionFragment target, Scope scope) {
    target.presenter = scope.getInstance(WifiConnectionPresenter.class);
  }
}
