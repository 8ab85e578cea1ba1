package com.stripe.core.crpcclient

/**
 * A service resolver that can be used to create a new CrpcClient and service for a set of resolution parameters.
 *
 * @param crpcClientBuilder a builder for the CrpcClient used by the latest service
 * @param resolutionStrategy a strategy used to resolve a new base URL given a set of resolution parameters
 * @param serviceProvider a provider that constructs a service given a new [CrpcClient]
 */
class CrpcServiceResolver<ServiceType>(
    private val crpcClientBuilder: CrpcClient.Builder,
    private val resolutionStrategy: ResolutionStrategy,
    private val serviceProvider: (client: CrpcClient) -> ServiceType
) {

    /**
     * Resolve a [ServiceType] based on the provided resolution strategy and parameters.
     *
     * @param remote Input for a resolution strategy to return back a [String] representing a base
     *        URL that can be used for a new service instance.
     */
    fun resolve(remote: Any): ServiceType {
        // The strategy runs once per call, and each call yields a new client and service.
        val newBaseUrl = resolutionStrategy.resolve(remote)
        val newClient = crpcClientBuilder
            .baseUrlProvider(object : CrpcClient.BaseUrlProvider {
                override fun getBaseUrl(): String {
                    return newBaseUrl
                }
            })
            .build()
        return serviceProvider(newClient)
    }

    interface ResolutionStrategy {
        /**
         * Resolve a base URL string given an input object [remote].
         */
        fun resolve(remote: Any): String
    }
}
