/*
 * Supplies EventFactory instances to Dagger, each built around a Clock fetched from the provider
 * on every get() call. A new EventFactory results each time, even when the provider hands back the
 * same Clock.
 */
package com.stripe.core.stripeterminal.log;

import com.stripe.core.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventFactory_Factory implements Factory<EventFactory> {
  private final Provider<Clock> clockProvider;

  public EventFactory_Factory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public EventFactory get() {
    return newInstance(clockProvider.get());
  }

  public static EventFactory_Factory create(Provider<Clock> clockProvider) {
    return new EventFactory_Factory(clockProvider);
  }

  public static EventFactory newInstance(Clock clock) {
    return new EventFactory(clock);
  }
}
