/*
 * Wires the Warden counterpart of the Armada bindings. A @Warden base URL provider feeds one
 * singleton CrpcClient, which WardenApi wraps. Unlike the Armada client, this one gets only the
 * trace-logging interceptor and no health reporter.
 */
package com.stripe.core.crpcclient.dagger

import com.stripe.core.crpcclient.CrpcClient
import com.stripe.core.crpcclient.CustomCrpcInterceptor
import com.stripe.core.dagger.ReportTraces
import com.stripe.core.dagger.Warden
import com.stripe.core.environment.EnvironmentProvider
import com.stripe.proto.api.warden.WardenApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * [WardenModule] defines any necessary modules to intiliaze the dependencies for our CRPC
 * Clients to talk to Warden.
 */
@Module
object WardenModule {
    @Warden
    @Provides
    fun provideServiceUrlProvider(environmentProvider: EnvironmentProvider): CrpcClient.BaseUrlProvider {
        // Resolves wardenApiUrl from the current environment on each call, so the URL is not fixed
        // when the binding is created.
        return object : CrpcClient.BaseUrlProvider {
            override fun getBaseUrl(): String {
                return environmentProvider.environment.wardenApiUrl
            }
        }
    }

    @Warden
    @Provides
    @Singleton
    fun provideCrpcClient(
        httpClient: OkHttpClient,
        @Warden serviceUrlProvider: CrpcClient.BaseUrlProvider,
        crpcRequestContextProvider: CrpcClient.CrpcRequestContextProvider,
        @ReportTraces traceLoggingInterceptor: CustomCrpcInterceptor
    ): CrpcClient {
        return CrpcClient.Builder(httpClient, serviceUrlProvider, crpcRequestContextProvider)
            .addCustomCrpcInterceptor(traceLoggingInterceptor)
            .build()
    }

    @Provides
    @Singleton
    fun provideWardenApi(@Warden crpcClient: CrpcClient): WardenApi {
        return WardenApi(crpcClient)
    }
}
