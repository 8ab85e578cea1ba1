/*
 * A dependency injection factory for the transaction listener. It keeps six providers and, on each
 * get, resolves four of them at once, wraps the reader controller provider in a lazy handle, and
 * passes the connected reader provider through unresolved. The listener therefore receives the
 * reader controller only on first use and can query the connected reader whenever it needs it.
 */
package com.stripe.core.bbpos;

import com.stripe.core.hardware.Reader;
import com.stripe.core.hardware.emv.CombinedKernelInterface;
import com.stripe.core.hardware.emv.ConfigurationListener;
import com.stripe.core.hardware.magstripe.MagstripeTransactionListener;
import com.stripe.core.hardware.status.ReaderStatusListener;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSTransactionListener_Factory implements Factory<BBPOSTransactionListener> {

    private final Provider<BBPOSReaderController> readerControllerProvider;

    private final Provider<MagstripeTransactionListener> magstripeListenerProvider;

    private final Provider<CombinedKernelInterface> kernelInterfaceProvider;

    private final Provider<ConfigurationListener> configurationListenerProvider;

    private final Provider<ReaderStatusListener> readerStatusListenerProvider;

    /**
     * Held as a provider rather than a value, so the listener can ask for the reader at the moment
     * it is needed instead of at construction.
     */
    private final Provider<Reader> connectedReaderProvider;

    public BBPOSTransactionListener_Factory(Provider<BBPOSReaderController> readerControllerProvider,
            Provider<MagstripeTransactionListener> magstripeListenerProvider, Provider<CombinedKernelInterface> kernelInterfaceProvider,
            Provider<ConfigurationListener> configurationListenerProvider,
            Provider<ReaderStatusListener> readerStatusListenerProvider, Provider<Reader> connectedReaderProvider) {
        this.readerControllerProvider = readerControllerProvider;
        this.magstripeListenerProvider = magstripeListenerProvider;
        this.kernelInterfaceProvider = kernelInterfaceProvider;
        this.configurationListenerProvider = configurationListenerProvider;
        this.readerStatusListenerProvider = readerStatusListenerProvider;
        this.connectedReaderProvider = connectedReaderProvider;
    }

    @Override
    public BBPOSTransactionListener get() {
        // DoubleCheck.lazy returns a Lazy that calls the provider on its first get and caches the
        // result, so no reader controller is created while this listener is built. Each factory
        // get makes a new Lazy, so the caching is per listener.
        return newInstance(DoubleCheck.lazy(readerControllerProvider),
                magstripeListenerProvider.get(), kernelInterfaceProvider.get(), configurationListenerProvider.get(),
                readerStatusListenerProvider.get(), connectedReaderProvider);
    }

    public static BBPOSTransactionListener_Factory create(Provider<BBPOSReaderController> readerControllerProvider,
            Provider<MagstripeTransactionListener> magstripeListenerProvider, Provider<CombinedKernelInterface> kernelInterfaceProvider,
            Provider<ConfigurationListener> configurationListenerProvider,
            Provider<ReaderStatusListener> readerStatusListenerProvider, Provider<Reader> connectedReaderProvider) {
        return new BBPOSTransactionListener_Factory(readerControllerProvider,
                magstripeListenerProvider, kernelInterfaceProvider, configurationListenerProvider,
                readerStatusListenerProvider, connectedReaderProvider);
    }

    /**
     * Takes the reader controller as a Lazy and the connected reader as a Provider, mirroring get,
     * so callers building the listener by hand must supply the same deferred forms.
     */
    public static BBPOSTransactionListener newInstance(Lazy<BBPOSReaderController> readerController,
                                                       MagstripeTransactionListener magstripeListener, CombinedKernelInterface kernelInterface,
                                                       ConfigurationListener configurationListener, ReaderStatusListener readerStatusListener,
                                                       Provider<Reader> connectedReaderProvider) {
        return new BBPOSTransactionListener(readerController, magstripeListener,
                kernelInterface, configurationListener, readerStatusListener, connectedReaderProvider);
    }
}
