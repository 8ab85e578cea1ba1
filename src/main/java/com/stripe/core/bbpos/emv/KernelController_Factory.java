/*
 * Builds KernelController instances for Dagger, handing each one a Lazy handle to the
 * BBPOSDeviceController rather than the controller itself. The device controller is therefore
 * fetched from its provider only when the kernel controller first asks for it.
 */
package com.stripe.core.bbpos.emv;

import com.stripe.core.bbpos.BBPOSDeviceController;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class KernelController_Factory implements Factory<KernelController> {
  private final Provider<BBPOSDeviceController> deviceControllerProvider;

  public KernelController_Factory(
      Provider<BBPOSDeviceController> deviceControllerProvider) {
    this.deviceControllerProvider = deviceControllerProvider;
  }

  @Override
  public KernelController get() {
    // DoubleCheck.lazy wraps the provider so that the first Lazy.get() fetches the controller and
    // caches it. Each call here makes a new wrapper, so every KernelController gets its own cache.
    return newInstance(DoubleCheck.lazy(deviceControllerProvider));
  }

  public static KernelController_Factory create(
      Provider<BBPOSDeviceController> deviceControllerProvider) {
    return new KernelController_Factory(deviceControllerProvider);
  }

  public static KernelController newInstance(
      Lazy<BBPOSDeviceController> deviceControllerLazy) {
    return new KernelController(deviceControllerLazy);
  }
}
