/*
 * Supplies the VersionInfoPb message to Dagger. It pulls a client type and a version name from
 * their providers and passes both to CrpcClientModule.INSTANCE.provideVersionInfoPb. The result is
 * checked for null before it is returned, so a null from the module shows up as an exception at
 * injection time.
 */
package com.stripe.core.crpcclient.dagger;

import com.stripe.proto.model.common.CommonModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CrpcClientModule_ProvideVersionInfoPbFactory implements Factory<CommonModel.VersionInfoPb> {
  private final Provider<CommonModel.VersionInfoPb.ClientType> clientTypeProvider;

  private final Provider<String> versionNameProvider;

  public CrpcClientModule_ProvideVersionInfoPbFactory(
      Provider<CommonModel.VersionInfoPb.ClientType> clientTypeProvider,
      Provider<String> versionNameProvider) {
    this.clientTypeProvider = clientTypeProvider;
    this.versionNameProvider = versionNameProvider;
  }

  @Override
  public CommonModel.VersionInfoPb get() {
    // Both providers are queried on every call, client type first and version name second, and the
    // module method runs again each time.
    return provideVersionInfoPb(clientTypeProvider.get(), versionNameProvider.get());
  }

  public static CrpcClientModule_ProvideVersionInfoPbFactory create(
      Provider<CommonModel.VersionInfoPb.ClientType> clientTypeProvider,
      Provider<String> versionNameProvider) {
    return new CrpcClientModule_ProvideVersionInfoPbFactory(clientTypeProvider, versionNameProvider);
  }

  public static CommonModel.VersionInfoPb provideVersionInfoPb(
      CommonModel.VersionInfoPb.ClientType clientType, String versionName) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(CrpcClientModule.INSTANCE.provideVersionInfoPb(clientType, versionName));
  }
}
