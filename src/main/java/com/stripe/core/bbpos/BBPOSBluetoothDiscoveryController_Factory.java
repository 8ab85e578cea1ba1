/*
 * A dependency injection factory for the discovery controller. It keeps three providers and, on
 * each get, builds a new controller from a freshly resolved status listener and clock plus the
 * scanner provider itself.
 */
package com.stripe.core.bbpos;

import android.bluetooth.le.BluetoothLeScanner;

import com.stripe.core.hardware.status.ReaderStatusListener;
import com.stripe.core.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSBluetoothDiscoveryController_Factory implements Factory<BBPOSBluetoothDiscoveryController> {

    private final Provider<ReaderStatusListener> readerStatusListenerProvider;

    private final Provider<BluetoothLeScanner> scannerProvider;

    private final Provider<Clock> clockProvider;

    public BBPOSBluetoothDiscoveryController_Factory(Provider<ReaderStatusListener> readerStatusListenerProvider,
                                                     Provider<BluetoothLeScanner> scannerProvider, Provider<Clock> clockProvider) {
        this.readerStatusListenerProvider = readerStatusListenerProvider;
        this.scannerProvider = scannerProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public BBPOSBluetoothDiscoveryController get() {
        // The scanner is passed as a provider and not resolved here, so no scanner is fetched when
        // the controller is built; the controller decides when, and how often, to call get on it.
        return newInstance(readerStatusListenerProvider.get(), scannerProvider, clockProvider.get());
    }

    public static BBPOSBluetoothDiscoveryController_Factory create(Provider<ReaderStatusListener> readerStatusListenerProvider, Provider<BluetoothLeScanner> scannerProvider, Provider<Clock> clockProvider) {
        return new BBPOSBluetoothDiscoveryController_Factory(readerStatusListenerProvider, scannerProvider, clockProvider);
    }

    /**
     * Builds a controller from ready values, with no providers for the listener or clock.
     */
    public static BBPOSBluetoothDiscoveryController newInstance(ReaderStatusListener readerStatusListener, Provider<BluetoothLeScanner> scanner, Clock clock) {
        return new BBPOSBluetoothDiscoveryController(readerStatusListener, scanner, clock);
    }
}
