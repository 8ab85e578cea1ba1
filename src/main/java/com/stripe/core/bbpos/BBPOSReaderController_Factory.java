/*
 * A dependency injection factory for the main reader controller. It stores five providers, and
 * each get resolves all of them in turn and passes the results to a new controller. create and the
 * constructor take the providers in the same order, and newInstance builds a controller from
 * already resolved values.
 */
package com.stripe.core.bbpos;

import com.stripe.core.hardware.emv.CombinedKernelInterface;
import com.stripe.core.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSReaderController_Factory implements Factory<BBPOSReaderController> {

    private final Provider<CombinedKernelInterface> kernelInterfaceProvider;

    private final Provider<Clock> clockProvider;

    private final Provider<BBPOSDeviceController> deviceControllerProvider;

    private final Provider<BBPOSReaderConnectionController> bbposReaderConnectionControllerProvider;

    private final Provider<BBPOSReaderInfoController> bbposReaderInfoControllerProvider;

    /**
     * Providers are only stored here and nothing is resolved until get is called, so building the
     * factory creates none of the dependencies.
     */
    public BBPOSReaderController_Factory(Provider<CombinedKernelInterface> kernelInterfaceProvider,
            Provider<Clock> clockProvider, Provider<BBPOSDeviceController> deviceControllerProvider,
            Provider<BBPOSReaderConnectionController> bbposReaderConnectionControllerProvider,
            Provider<BBPOSReaderInfoController> bbposReaderInfoControllerProvider) {
        this.kernelInterfaceProvider = kernelInterfaceProvider;
        this.clockProvider = clockProvider;
        this.deviceControllerProvider = deviceControllerProvider;
        this.bbposReaderConnectionControllerProvider = bbposReaderConnectionControllerProvider;
        this.bbposReaderInfoControllerProvider = bbposReaderInfoControllerProvider;
    }

    @Override
    public BBPOSReaderController get() {
        // Resolution runs left to right: kernel interface, clock, device controller, connection
        // controller, then info controller. Each get yields a fresh controller, while whether the
        // dependencies are shared depends on each provider's scope.
        return newInstance(kernelInterfaceProvider.get(), clockProvider.get(),
                deviceControllerProvider.get(), bbposReaderConnectionControllerProvider.get(),
                bbposReaderInfoControllerProvider.get());
    }

    public static BBPOSReaderController_Factory create(Provider<CombinedKernelInterface> kernelInterfaceProvider,
            Provider<Clock> clockProvider, Provider<BBPOSDeviceController> deviceControllerProvider,
            Provider<BBPOSReaderConnectionController> bbposReaderConnectionControllerProvider,
            Provider<BBPOSReaderInfoController> bbposReaderInfoControllerProvider) {
        return new BBPOSReaderController_Factory(kernelInterfaceProvider, clockProvider,
                deviceControllerProvider, bbposReaderConnectionControllerProvider, bbposReaderInfoControllerProvider);
    }

    public static BBPOSReaderController newInstance(CombinedKernelInterface kernelInterface, Clock clock,
            BBPOSDeviceController deviceController, BBPOSReaderConnectionController bbposReaderConnectionController,
            BBPOSReaderInfoController bbposReaderInfoController) {
        return new BBPOSReaderController(kernelInterface, clock,
                deviceController, bbposReaderConnectionController, bbposReaderInfoController);
    }
}
