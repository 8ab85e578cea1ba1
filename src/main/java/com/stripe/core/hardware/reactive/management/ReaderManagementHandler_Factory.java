/*
 * Assembles a ReaderManagementHandler for Dagger from three dependencies: an RxJava Scheduler, a
 * ReactiveReaderManagementListener and a ReaderManagementController. get() draws one value from
 * each provider and passes them to newInstance, which calls the constructor with the same argument
 * order. The factory holds no state beyond the three providers, so each get() yields a fresh
 * handler.
 */
package com.stripe.core.hardware.reactive.management;

import com.stripe.core.hardware.ReaderManagementController;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class ReaderManagementHandler_Factory implements Factory<ReaderManagementHandler> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<ReactiveReaderManagementListener> reactiveReaderManagementListenerProvider;

  private final Provider<ReaderManagementController> readerManagementControllerProvider;

  public ReaderManagementHandler_Factory(Provider<Scheduler> schedulerProvider,
      Provider<ReactiveReaderManagementListener> reactiveReaderManagementListenerProvider,
      Provider<ReaderManagementController> readerManagementControllerProvider) {
    this.schedulerProvider = schedulerProvider;
    this.reactiveReaderManagementListenerProvider = reactiveReaderManagementListenerProvider;
    this.readerManagementControllerProvider = readerManagementControllerProvider;
  }

  @Override
  public ReaderManagementHandler get() {
    // Providers are resolved in constructor order: scheduler, then listener, then controller. If a
    // provider throws, the build stops before any later provider is touched.
    return newInstance(schedulerProvider.get(), reactiveReaderManagementListenerProvider.get(), readerManagementControllerProvider.get());
  }

  public static ReaderManagementHandler_Factory create(
      Provider<Scheduler> schedulerProvider,
      Provider<ReactiveReaderManagementListener> reactiveReaderManagementListenerProvider,
      Provider<ReaderManagementController> readerManagementControllerProvider) {
    return new ReaderManagementHandler_Factory(schedulerProvider, reactiveReaderManagementListenerProvider, readerManagementControllerProvider);
  }

  /**
   * This static entry point skips the providers and is meant for callers that already hold all
   * three objects. Its argument order must match the constructor's.
   */
  public static ReaderManagementHandler newInstance(Scheduler scheduler,
      ReactiveReaderManagementListener reactiveReaderManagementListener,
      ReaderManagementController readerManagementController) {
    return new ReaderManagementHandler(scheduler, reactiveReaderManagementListener, readerManagementController);
  }
}
