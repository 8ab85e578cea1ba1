/*
 * Builds LogFlusher instances from a delay in milliseconds and a LogUploader, each read from its
 * provider whenever get() runs.
 */
package com.stripe.core.stripeterminal.log;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogFlusher_Factory implements Factory<LogFlusher> {
  private final Provider<Long> delayMsProvider;

  private final Provider<LogUploader> logUploaderProvider;

  public LogFlusher_Factory(Provider<Long> delayMsProvider,
      Provider<LogUploader> logUploaderProvider) {
    this.delayMsProvider = delayMsProvider;
    this.logUploaderProvider = logUploaderProvider;
  }

  @Override
  public LogFlusher get() {
    // The Long from delayMsProvider is unboxed to a long for newInstance. A provider that returns
    // null therefore throws NullPointerException here instead of reaching LogFlusher.
    return newInstance(delayMsProvider.get(), logUploaderProvider.get());
  }

  public static LogFlusher_Factory create(Provider<Long> delayMsProvider,
      Provider<LogUploader> logUploaderProvider) {
    return new LogFlusher_Factory(delayMsProvider, logUploaderProvider);
  }

  public static LogFlusher newInstance(long delayMs, LogUploader logUploader) {
    return new LogFlusher(delayMs, logUploader);
  }
}
