/*
 * Supplies DirectResourceRepository objects to Dagger by combining an ApiClient, a
 * ChargeAttemptManager and a TerminalStatusManager drawn from three stored Providers. get()
 * resolves all three on every call and forwards them to newInstance(), which returns a new
 * repository each time. create() is the static entry point for building the factory itself.
 */
package com.stripe.stripeterminal.resourcerepository;

import com.stripe.stripeterminal.api.ApiClient;
import com.stripe.stripeterminal.internal.common.ChargeAttemptManager;
import com.stripe.stripeterminal.internal.common.TerminalStatusManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DirectResourceRepository_Factory implements Factory<DirectResourceRepository> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<ChargeAttemptManager> chargeAttemptManagerProvider;

  private final Provider<TerminalStatusManager> statusManagerProvider;

  /**
   * Only stores the providers; none is called until get(), so a failing or null provider shows up
   * there rather than here.
   */
  public DirectResourceRepository_Factory(Provider<ApiClient> apiClientProvider,
      Provider<ChargeAttemptManager> chargeAttemptManagerProvider,
      Provider<TerminalStatusManager> statusManagerProvider) {
    this.apiClientProvider = apiClientProvider;
    this.chargeAttemptManagerProvider = chargeAttemptManagerProvider;
    this.statusManagerProvider = statusManagerProvider;
  }

  @Override
  public DirectResourceRepository get() {
    // Providers are resolved in constructor order (API client, then charge attempt manager, then
    // status manager), and each is called once per get().
    return newInstance(apiClientProvider.get(), chargeAttemptManagerProvider.get(), statusManagerProvider.get());
  }

  public static DirectResourceRepository_Factory create(Provider<ApiClient> apiClientProvider,
      Provider<ChargeAttemptManager> chargeAttemptManagerProvider,
      Provider<TerminalStatusManager> statusManagerProvider) {
    return new DirectResourceRepository_Factory(apiClientProvider, chargeAttemptManagerProvider, statusManagerProvider);
  }

  public static DirectResourceRepository newInstance(ApiClient apiClient,
      ChargeAttemptManager chargeAttemptManager, TerminalStatusManager statusManager) {
    return new DirectResourceRepository(apiClient, chargeAttemptManager, statusManager);
  }
}
