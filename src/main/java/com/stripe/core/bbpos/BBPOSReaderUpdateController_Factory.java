/*
 * A dependency injection factory that builds a new reader update controller on each get from three
 * resolved dependencies: the OTA controller, the update listener and the OTA listener.
 */
package com.stripe.core.bbpos;

import com.stripe.core.hardware.updates.ReaderUpdateListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSReaderUpdateController_Factory implements Factory<BBPOSReaderUpdateController> {

    private final Provider<BBPOSDeviceOtaController> otaControllerProvider;

    private final Provider<ReaderUpdateListener> listenerProvider;

    private final Provider<BBPOSOtaListener> otaListenerProvider;

    public BBPOSReaderUpdateController_Factory(Provider<BBPOSDeviceOtaController> otaControllerProvider,
                                               Provider<ReaderUpdateListener> listenerProvider, Provider<BBPOSOtaListener> otaListenerProvider) {
        this.otaControllerProvider = otaControllerProvider;
        this.listenerProvider = listenerProvider;
        this.otaListenerProvider = otaListenerProvider;
    }

    @Override
    public BBPOSReaderUpdateController get() {
        // All three providers are resolved at each call, in constructor order, and this factory
        // caches nothing between calls.
        return newInstance(otaControllerProvider.get(), listenerProvider.get(), otaListenerProvider.get());
    }

    public static BBPOSReaderUpdateController_Factory create(Provider<BBPOSDeviceOtaController> otaControllerProvider,
                                                             Provider<ReaderUpdateListener> listenerProvider, Provider<BBPOSOtaListener> otaListenerProvider) {
        return new BBPOSReaderUpdateController_Factory(otaControllerProvider, listenerProvider, otaListenerProvider);
    }

    /**
     * Forwards the three values unchanged to the constructor with no checks, so a null argument
     * reaches the controller as is.
     */
    public static BBPOSReaderUpdateController newInstance(BBPOSDeviceOtaController otaController,
                                                          ReaderUpdateListener listener, BBPOSOtaListener otaListener) {
        return new BBPOSReaderUpdateController(otaController, listener, otaListener);
    }
}
