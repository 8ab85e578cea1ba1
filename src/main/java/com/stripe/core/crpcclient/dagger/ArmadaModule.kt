/*
 * Wires the Dagger bindings for Armada traffic. An Armada-qualified base URL provider feeds one
 * shared CrpcClient, and both ArmadaApi and ReaderEventApi wrap that client. The @Armada qualifier
 * keeps this client apart from other CrpcClient bindings.
 */
package com.stripe.core.crpcclient.dagger

import com.stripe.core.crpcclient.CrpcClient
import com.stripe.core.crpcclient.CustomCrpcInterceptor
import com.stripe.core.dagger.Armada
import com.stripe.core.dagger.ReportHealth
import com.stripe.core.dagger.ReportTraces
import com.stripe.core.environment.EnvironmentProvider
import com.stripe.event_channel.pub.api.ReaderEventApi
import com.stripe.proto.api.armada.ArmadaApi
import dagger.Module
import dagger.Provides
import dagger.Reusable
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * [ArmadaModule] defines any necessary modules to intiliaze the dependencies for our CRPC
 * Clients to talk to Armada.
 */
@Module
object ArmadaModule {
    @Armada
    @Provides
    fun provideServiceUrlProvider(environmentProvider: EnvironmentProvider): CrpcClient.BaseUrlProvider {
        // The anonymous provider reads environmentProvider.environment on every getBaseUrl call
        // instead of capturing the URL once, so the URL follows whatever environment is current.
        return object : CrpcClient.BaseUrlProvider {
            override fun getBaseUrl(): String {
                return environmentProvider.environment.armadaApiUrl
            }
        }
    }

    @Armada
    @Provides
    @Singleton
    fun provideCrpcClient(
        httpClient: OkHttpClient,
        @Armada serviceUrlProvider: CrpcClient.BaseUrlProvider,
        crpcRequestContextProvider: CrpcClient.CrpcRequestContextProvider,
        @ReportHealth reportHealthLogger: CustomCrpcInterceptor,
        @ReportTraces traceLoggingInterceptor: CustomCrpcInterceptor
    ): CrpcClient {
        // Health reporting is added before trace logging, and both interceptors come from
        // qualified bindings elsewhere in the graph.
        return CrpcClient.Builder(httpClient, serviceUrlProvider, crpcRequestContextProvider)
            .addCustomCrpcInterceptor(reportHealthLogger)
            .addCustomCrpcInterceptor(traceLoggingInterceptor)
            .build()
    }

    @Provides
    @Singleton
    fun provideArmadaApi(@Armada crpcClient: CrpcClient): ArmadaApi {
        return ArmadaApi(crpcClient)
    }

    /**
     * Reusable lets Dagger hand out more than one ReaderEventApi, but each wraps the same
     * singleton Armada client.
     */
    @Provides
    @Reusable
    fun provideReaderEventApi(@Armada crpcClient: CrpcClient): ReaderEventApi {
        return ReaderEventApi(crpcClient)
    }
}
