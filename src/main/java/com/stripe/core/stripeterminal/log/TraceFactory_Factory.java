/*
 * Supplies TraceFactory instances to Dagger, each built around a Clock fetched from the provider
 * on every get() call. The static create and newInstance allow direct construction of the factory
 * or of a TraceFactory.
 */
package com.stripe.core.stripeterminal.log;

import com.stripe.core.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TraceFactory_Factory implements Factory<TraceFactory> {
  private final Provider<Clock> clockProvider;

  public TraceFactory_Factory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public TraceFactory get() {
    return newInstance(clockProvider.get());
  }

  public static TraceFactory_Factory create(Provider<Clock> clockProvider) {
    return new TraceFactory_Factory(clockProvider);
  }

  public static TraceFactory newInstance(Clock clock) {
    return new TraceFactory(clock);
  }
}
