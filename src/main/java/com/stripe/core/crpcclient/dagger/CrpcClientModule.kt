/*
 * Builds one VersionInfoPb shared across the graph. It pairs the injected client type with the
 * @VersionName string, which is wrapped in a protobuf StringValue rather than set as a plain
 * string.
 */
package com.stripe.core.crpcclient.dagger

import com.google.protobuf.StringValue
import com.stripe.core.dagger.VersionName
import com.stripe.proto.model.common.CommonModel
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object CrpcClientModule {
    @Provides
    @Singleton
    fun provideVersionInfoPb(clientType: CommonModel.VersionInfoPb.ClientType, @VersionName versionName: String): CommonModel.VersionInfoPb {
        return CommonModel.VersionInfoPb.newBuilder()
            .setClientType(clientType)
            .setClientVersion(StringValue.of(versionName))
            .build()
    }
}
