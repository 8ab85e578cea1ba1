/*
 * Builds IpReaderController objects for Dagger from five injected Providers: an API client, a
 * JackRabbitApi service resolver, a remote-reader request context provider, an API request factory
 * and a coroutine dispatcher. The constructor and create() only store the providers, so nothing is
 * resolved until get(). get() asks each provider once, in declaration order, and hands the results
 * to newInstance(). newInstance() is the plain construction path for callers that already hold all
 * five objects.
 */
package com.stripe.stripeterminal.remotereadercontrollers;

import com.stripe.core.crpcclient.CrpcServiceResolver;
import com.stripe.proto.api.sdk.JackRabbitApi;
import com.stripe.stripeterminal.api.ApiClient;
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory;
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class IpReaderController_Factory implements Factory<IpReaderController> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<CrpcServiceResolver<JackRabbitApi>> jackrabbitApiResolverProvider;

  private final Provider<RemoteReaderRequestContextProvider> requestContextProvider;

  private final Provider<ApiRequestFactory> apiRequestFactoryProvider;

  /**
   * Whatever dispatcher this yields is passed through unchanged; the factory picks none itself.
   */
  private final Provider<CoroutineDispatcher> ioCoroutineDispatcherProvider;

  public IpReaderController_Factory(Provider<ApiClient> apiClientProvider,
      Provider<CrpcServiceResolver<JackRabbitApi>> jackrabbitApiResolverProvider,
      Provider<RemoteReaderRequestContextProvider> requestContextProvider,
      Provider<ApiRequestFactory> apiRequestFactoryProvider,
      Provider<CoroutineDispatcher> ioCoroutineDispatcherProvider) {
    // Providers are stored without null checks, so a missing one only fails with a
    // NullPointerException when get() dereferences it.
    this.apiClientProvider = apiClientProvider;
    this.jackrabbitApiResolverProvider = jackrabbitApiResolverProvider;
    this.requestContextProvider = requestContextProvider;
    this.apiRequestFactoryProvider = apiRequestFactoryProvider;
    this.ioCoroutineDispatcherProvider = ioCoroutineDispatcherProvider;
  }

  @Override
  public IpReaderController get() {
    // Arguments follow newInstance()'s parameter order, so adding a dependency means editing the
    // fields, both constructor-style parameter lists and this call together.
    return newInstance(apiClientProvider.get(), jackrabbitApiResolverProvider.get(), requestContextProvider.get(), apiRequestFactoryProvider.get(), ioCoroutineDispatcherProvider.get());
  }

  public static IpReaderController_Factory create(Provider<ApiClient> apiClientProvider,
      Provider<CrpcServiceResolver<JackRabbitApi>> jackrabbitApiResolverProvider,
      Provider<RemoteReaderRequestContextProvider> requestContextProvider,
      Provider<ApiRequestFactory> apiRequestFactoryProvider,
      Provider<CoroutineDispatcher> ioCoroutineDispatcherProvider) {
    return new IpReaderController_Factory(apiClientProvider, jackrabbitApiResolverProvider, requestContextProvider, apiRequestFactoryProvider, ioCoroutineDispatcherProvider);
  }

  public static IpReaderController newInstance(ApiClient apiClient,
      CrpcServiceResolver<JackRabbitApi> jackrabbitApiResolver,
      RemoteReaderRequestContextProvider requestContextProvider,
      ApiRequestFactory apiRequestFactory, CoroutineDispatcher ioCoroutineDispatcher) {
    return new IpReaderController(apiClient, jackrabbitApiResolver, requestContextProvider, apiRequestFactory, ioCoroutineDispatcher);
  }
}
