/*
 * Stores reader feature flags in Android shared preferences. The feature flag interface is backed
 * by the SharedPrefs base, whose store is named by this class's simple name. The protobuf message
 * is saved as one string under a single key and parsed back on each read.
 */
package com.stripe.stripeterminal.storage

import android.content.Context
import com.google.protobuf.ByteString
import com.stripe.core.dagger.ForApplication
import com.stripe.core.dagger.IO
import com.stripe.core.featureflag.FeatureFlagSharedPrefs
import com.stripe.core.storage.SharedPrefs
import com.stripe.proto.model.config.ConfigModel.ReaderFeatureFlags
import io.reactivex.Scheduler
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SdkSharedPrefs @Inject constructor(
    @ForApplication private val applicationContext: Context,
    @IO private val ioScheduler: Scheduler
) : SharedPrefs(applicationContext, ioScheduler, { SdkSharedPrefs::class.java.simpleName }),
    FeatureFlagSharedPrefs {

    override fun getFeatureFlags(): ReaderFeatureFlags =
        ReaderFeatureFlags.parseFrom(
            ByteString.copyFrom(
                getSharedPreferences().getString(KEY_READER_FEATURE_FLAGS, ""),
                Charsets.ISO_8859_1
            )
        )

    // apply() writes asynchronously. The bytes go through ISO-8859-1 because it maps each byte
    // value 0–255 to exactly one char, so byte 0xE9 becomes 'é' and decodes back to 0xE9;
    // getFeatureFlags must decode with the same charset.
    override fun putFeatureFlags(featureFlags: ReaderFeatureFlags) {
        getSharedPreferences().edit()
            .putString(KEY_READER_FEATURE_FLAGS, featureFlags.toByteString().toString(Charsets.ISO_8859_1))
            .apply()
    }

    companion object {
        private const val KEY_READER_FEATURE_FLAGS = "reader_feature_flags"
    }
}
