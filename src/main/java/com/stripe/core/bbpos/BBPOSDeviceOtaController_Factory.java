/*
 * A dependency injection factory that holds one provider for the over-the-air device controller.
 * On every get it wraps whatever that provider returns in a new OTA controller.
 */
package com.stripe.core.bbpos;

import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSDeviceOtaController_Factory implements Factory<BBPOSDeviceOtaController> {

    private final Provider<BBDeviceOTAController> controllerProvider;

    public BBPOSDeviceOtaController_Factory(Provider<BBDeviceOTAController> controllerProvider) {
        this.controllerProvider = controllerProvider;
    }

    @Override
    public BBPOSDeviceOtaController get() {
        return newInstance(controllerProvider.get());
    }

    public static BBPOSDeviceOtaController_Factory create(Provider<BBDeviceOTAController> controllerProvider) {
        return new BBPOSDeviceOtaController_Factory(controllerProvider);
    }

    /**
     * Builds the wrapper directly from a controller instance, bypassing the provider.
     */
    public static BBPOSDeviceOtaController newInstance(BBDeviceOTAController controller) {
        return new BBPOSDeviceOtaController(controller);
    }
}
