/*
 * Builds a ConnectionManager for Toothpick by fetching six collaborators from a scope and passing
 * them straight to its constructor. No fields are injected afterwards, so the constructor is the
 * only way this class gets its dependencies. The scope is used exactly as given, and every
 * annotation flag is false.
 */
package com.shopify.pos.customerview.poscomm.connection;

import android.content.Context;

import com.shopify.pos.customerview.analytics.AnalyticsTracker;
import com.shopify.pos.customerview.common.server.CustomerViewServer;
import com.shopify.pos.customerview.common.server.ServiceNotificationDelegate;
import com.shopify.pos.customerview.configuration.ConfigurationManager;
import com.shopify.pos.customerview.state.MutableStateManager;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ConnectionManager__Factory implements Factory<ConnectionManager> {
  @Override
  public ConnectionManager createInstance(Scope scope) {
    // Lookups run in whatever getTargetScope returns, which is the requesting scope itself, so
    // each binding must be reachable from that scope or one of its parents.
    Scope targetScope = getTargetScope(scope);
    MutableStateManager mutableStateManager0 = targetScope.getInstance(MutableStateManager.class);
    AnalyticsTracker analyticsTracker1 = targetScope.getInstance(AnalyticsTracker.class);
    ConfigurationManager configurationManager2 = targetScope.getInstance(ConfigurationManager.class);
    ServiceNotificationDelegate serviceNotificationDelegate3 = targetScope.getInstance(ServiceNotificationDelegate.class);
    Context context4 = targetScope.getInstance(Context.class);
    CustomerViewServer customerViewServer5 = targetScope.getInstance(CustomerViewServer.class);
    // The arguments are passed in the order the locals were fetched, which has to match the
    // constructor's parameter order of state manager, tracker, configuration, notification
    // delegate, context and server.
    return new ConnectionManager(mutableStateManager0, analyticsTracker1, configurationManager2, serviceNotificationDelegate3, context4, customerViewServer5);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // Every flag in this factory returns false, so Toothpick treats ConnectionManager as unscoped
    // and does not hold on to a created instance for later requests.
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
