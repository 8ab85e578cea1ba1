/*
 * Creates FeatureFlagsRepository objects for Dagger from a FeatureFlagSharedPrefs supplied by its
 * provider. Each get() fetches the prefs and builds a new repository. The static create and
 * newInstance let callers build the factory or the repository directly.
 */
package com.stripe.core.featureflag;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureFlagsRepository_Factory implements Factory<FeatureFlagsRepository> {
  private final Provider<FeatureFlagSharedPrefs> sharedPrefsProvider;

  public FeatureFlagsRepository_Factory(
      Provider<FeatureFlagSharedPrefs> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public FeatureFlagsRepository get() {
    return newInstance(sharedPrefsProvider.get());
  }

  public static FeatureFlagsRepository_Factory create(
      Provider<FeatureFlagSharedPrefs> sharedPrefsProvider) {
    return new FeatureFlagsRepository_Factory(sharedPrefsProvider);
  }

  public static FeatureFlagsRepository newInstance(FeatureFlagSharedPrefs sharedPrefs) {
    return new FeatureFlagsRepository(sharedPrefs);
  }
}
