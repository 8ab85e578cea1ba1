package com.stripe.core.bbpos;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSReaderInfoController_Factory implements Factory<BBPOSReaderInfoController> {

    private final Provider<BBPOSDeviceController> deviceControllerProvider;

    public BBPOSReaderInfoController_Factory(Provider<BBPOSDeviceController> deviceControllerProvider) {
        this.deviceControllerProvider = deviceControllerProvider;
    }

    @Override
    public BBPOSReaderInfoController get() {
        return newInstance(deviceControllerProvider.get());
    }

    public static BBPOSReaderInfoController_Factory create(Provider<BBPOSDeviceController> deviceControllerProvider) {
        return new BBPOSReaderInfoController_Factory(deviceControllerProvider);
    }

    public static BBPOSReaderInfoController newInstance(BBPOSDeviceController deviceController) {
        return new BBPOSReaderInfoController(deviceController);
    }
}
