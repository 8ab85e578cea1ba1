/*
 * A dependency injection factory that builds a new connection controller on each get. The
 * controller is built from the device controller and the OTA controller, both resolved from their
 * providers at that moment.
 */
package com.stripe.core.bbpos;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSReaderConnectionController_Factory implements Factory<BBPOSReaderConnectionController> {

    private final Provider<BBPOSDeviceController> deviceControllerProvider;

    private final Provider<BBPOSDeviceOtaController> otaControllerProvider;

    public BBPOSReaderConnectionController_Factory(Provider<BBPOSDeviceController> deviceControllerProvider, Provider<BBPOSDeviceOtaController> otaControllerProvider) {
        this.deviceControllerProvider = deviceControllerProvider;
        this.otaControllerProvider = otaControllerProvider;
    }

    @Override
    public BBPOSReaderConnectionController get() {
        // The device controller is resolved before the OTA controller, matching the constructor's
        // parameter order; swapping the arguments would not compile because their types differ.
        return newInstance(deviceControllerProvider.get(), otaControllerProvider.get());
    }

    public static BBPOSReaderConnectionController_Factory create(Provider<BBPOSDeviceController> deviceControllerProvider, Provider<BBPOSDeviceOtaController> otaControllerProvider) {
        return new BBPOSReaderConnectionController_Factory(deviceControllerProvider, otaControllerProvider);
    }

    public static BBPOSReaderConnectionController newInstance(BBPOSDeviceController deviceController, BBPOSDeviceOtaController otaController) {
        return new BBPOSReaderConnectionController(deviceController, otaController);
    }
}
