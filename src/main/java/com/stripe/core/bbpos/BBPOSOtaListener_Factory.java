/*
 * A dependency injection factory that resolves the update listener from its provider on each get
 * and wraps it in a new OTA listener; create builds the factory from that one provider.
 */
package com.stripe.core.bbpos;

import com.stripe.core.hardware.updates.ReaderUpdateListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BBPOSOtaListener_Factory implements Factory<BBPOSOtaListener> {

    private final Provider<ReaderUpdateListener> updateListenerProvider;

    public BBPOSOtaListener_Factory(Provider<ReaderUpdateListener> updateListenerProvider) {
        this.updateListenerProvider = updateListenerProvider;
    }

    @Override
    public BBPOSOtaListener get() {
        return newInstance(updateListenerProvider.get());
    }

    public static BBPOSOtaListener_Factory create(Provider<ReaderUpdateListener> updateListenerProvider) {
        return new BBPOSOtaListener_Factory(updateListenerProvider);
    }

    /**
     * Builds the OTA listener straight from a listener instance, without a provider.
     */
    public static BBPOSOtaListener newInstance(ReaderUpdateListener updateListener) {
        return new BBPOSOtaListener(updateListener);
    }
}
