/*
 * Supplies RemoteReaderRequestContextProvider objects through Dagger's Factory interface. It pulls
 * a TerminalStatusManager from the injected Provider and passes it to the constructor. create()
 * builds the factory around a provider, and get() resolves the dependency and delegates to
 * newInstance(), which callers already holding a manager can use directly.
 */
package com.stripe.stripeterminal.internal.common.crpc;

import com.stripe.stripeterminal.internal.common.TerminalStatusManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteReaderRequestContextProvider_Factory implements Factory<RemoteReaderRequestContextProvider> {
  private final Provider<TerminalStatusManager> terminalStatusManagerProvider;

  public RemoteReaderRequestContextProvider_Factory(
      Provider<TerminalStatusManager> terminalStatusManagerProvider) {
    this.terminalStatusManagerProvider = terminalStatusManagerProvider;
  }

  @Override
  public RemoteReaderRequestContextProvider get() {
    // Each call asks the provider again and constructs a new object from whatever it returns.
    return newInstance(terminalStatusManagerProvider.get());
  }

  public static RemoteReaderRequestContextProvider_Factory create(
      Provider<TerminalStatusManager> terminalStatusManagerProvider) {
    return new RemoteReaderRequestContextProvider_Factory(terminalStatusManagerProvider);
  }

  public static RemoteReaderRequestContextProvider newInstance(
      TerminalStatusManager terminalStatusManager) {
    return new RemoteReaderRequestContextProvider(terminalStatusManager);
  }
}
