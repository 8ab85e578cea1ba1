/*
 * A dependency injection factory for the configuration update controller. Each get resolves the
 * device controller provider and builds a new update controller around the result.
 */
package com.stripe.core.bbpos;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSReaderConfigurationUpdateController_Factory implements Factory<BBPOSReaderConfigurationUpdateController> {

    private final Provider<BBPOSDeviceController> deviceControllerProvider;

    public BBPOSReaderConfigurationUpdateController_Factory(Provider<BBPOSDeviceController> deviceControllerProvider) {
        this.deviceControllerProvider = deviceControllerProvider;
    }

    @Override
    public BBPOSReaderConfigurationUpdateController get() {
        // Whether successive calls share one device controller depends on that provider's scope,
        // not on this factory.
        return newInstance(deviceControllerProvider.get());
    }

    public static BBPOSReaderConfigurationUpdateController_Factory create(Provider<BBPOSDeviceController> deviceControllerProvider) {
        return new BBPOSReaderConfigurationUpdateController_Factory(deviceControllerProvider);
    }

    public static BBPOSReaderConfigurationUpdateController newInstance(BBPOSDeviceController deviceController) {
        return new BBPOSReaderConfigurationUpdateController(deviceController);
    }
}
