/*
 * Builds DeviceRoleLogUploader instances from a device UUID string, a role string and a GatorApi,
 * each taken from its own provider on every get() call.
 */
package com.stripe.core.stripeterminal.log;

import com.stripe.proto.api.gator.GatorApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceRoleLogUploader_Factory implements Factory<DeviceRoleLogUploader> {
  /**
   * deviceUuidProvider and roleProvider share the type Provider<String>, so only their position
   * tells them apart. Swapping them in create or in the constructor would still compile but would
   * silently exchange the two values.
   */
  private final Provider<String> deviceUuidProvider;

  private final Provider<String> roleProvider;

  private final Provider<GatorApi> gatorApiProvider;

  public DeviceRoleLogUploader_Factory(Provider<String> deviceUuidProvider,
      Provider<String> roleProvider, Provider<GatorApi> gatorApiProvider) {
    this.deviceUuidProvider = deviceUuidProvider;
    this.roleProvider = roleProvider;
    this.gatorApiProvider = gatorApiProvider;
  }

  @Override
  public DeviceRoleLogUploader get() {
    // The argument order mirrors the constructor: UUID, then role, then GatorApi.
    return newInstance(deviceUuidProvider.get(), roleProvider.get(), gatorApiProvider.get());
  }

  public static DeviceRoleLogUploader_Factory create(Provider<String> deviceUuidProvider,
      Provider<String> roleProvider, Provider<GatorApi> gatorApiProvider) {
    return new DeviceRoleLogUploader_Factory(deviceUuidProvider, roleProvider, gatorApiProvider);
  }

  public static DeviceRoleLogUploader newInstance(String deviceUuid, String role,
      GatorApi gatorApi) {
    return new DeviceRoleLogUploader(deviceUuid, role, gatorApi);
  }
}
