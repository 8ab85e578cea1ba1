/*
 * Turns the current EnvironmentProvider into a CrpcClient.BaseUrlProvider for Dagger. It delegates
 * to GatorModule.INSTANCE.provideServiceUrlProvider and refuses a null result.
 */
package com.stripe.core.crpcclient.dagger;

import com.stripe.core.crpcclient.CrpcClient;
import com.stripe.core.environment.EnvironmentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GatorModule_ProvideServiceUrlProviderFactory implements Factory<CrpcClient.BaseUrlProvider> {
  private final Provider<EnvironmentProvider> environmentProvider;

  public GatorModule_ProvideServiceUrlProviderFactory(
      Provider<EnvironmentProvider> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  @Override
  public CrpcClient.BaseUrlProvider get() {
    // The environment provider is queried again on every call, so whichever EnvironmentProvider
    // the graph supplies at that moment is the one passed through.
    return provideServiceUrlProvider(environmentProvider.get());
  }

  public static GatorModule_ProvideServiceUrlProviderFactory create(
      Provider<EnvironmentProvider> environmentProvider) {
    return new GatorModule_ProvideServiceUrlProviderFactory(environmentProvider);
  }

  public static CrpcClient.BaseUrlProvider provideServiceUrlProvider(
      EnvironmentProvider environmentProvider) {
    // A null from the module throws NullPointerException here, as in the other module-backed
    // factories.
    return Preconditions.checkNotNullFromProvides(GatorModule.INSTANCE.provideServiceUrlProvider(environmentProvider));
  }
}
