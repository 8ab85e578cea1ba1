/*
 * Exposes GatorApi to Dagger by taking a CrpcClient from its provider and handing it to
 * GatorModule.INSTANCE.provideGatorApi, rejecting a null result. Nothing is cached here, so each
 * get() asks both the provider and the module again.
 */
package com.stripe.core.crpcclient.dagger;

import com.stripe.core.crpcclient.CrpcClient;
import com.stripe.proto.api.gator.GatorApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GatorModule_ProvideGatorApiFactory implements Factory<GatorApi> {
  private final Provider<CrpcClient> crpcClientProvider;

  public GatorModule_ProvideGatorApiFactory(Provider<CrpcClient> crpcClientProvider) {
    this.crpcClientProvider = crpcClientProvider;
  }

  @Override
  public GatorApi get() {
    return provideGatorApi(crpcClientProvider.get());
  }

  public static GatorModule_ProvideGatorApiFactory create(
      Provider<CrpcClient> crpcClientProvider) {
    return new GatorModule_ProvideGatorApiFactory(crpcClientProvider);
  }

  public static GatorApi provideGatorApi(CrpcClient crpcClient) {
    // A null return from the module method raises NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(GatorModule.INSTANCE.provideGatorApi(crpcClient));
  }
}
