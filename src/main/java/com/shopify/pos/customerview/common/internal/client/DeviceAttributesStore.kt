/*
 * Persists a DeviceAttributes value in a private SharedPreferences file and mirrors it in a
 * StateFlow. The flow is seeded from storage when the store is built. Each save writes storage
 * first and then updates the flow, so observers and get agree after each call.
 */
package com.shopify.pos.customerview.common.internal.client

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal interface DeviceAttributesStore {
    val deviceAttributes: StateFlow<DeviceAttributes?>
    fun save(deviceAttributes: DeviceAttributes?)
    fun get(): DeviceAttributes?

    class Default private constructor(
        private val sharedPreferences: SharedPreferences,
    ) : DeviceAttributesStore {
        constructor(context: Context, fileName: String) : this(
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        )

        // Seeded by reading storage, so a value saved in an earlier session is visible at once.
        private val _deviceAttributes = MutableStateFlow(get())
        override val deviceAttributes: StateFlow<DeviceAttributes?> =
            _deviceAttributes.asStateFlow()

        override fun save(deviceAttributes: DeviceAttributes?) {
            if (deviceAttributes != null) {
                sharedPreferences.edit { putString(KEY_NAME, deviceAttributes.name) }
            } else {
                // Null clears every key in the file, not only the name.
                sharedPreferences.edit().clear().apply()
            }
            // Runs after the write so that collectors and get see the same value.
            _deviceAttributes.value = deviceAttributes
        }

        override fun get(): DeviceAttributes? {
            return sharedPreferences.getString(KEY_NAME, null)?.let { name ->
                DeviceAttributes(name = name)
            }
        }

        companion object {
            private const val KEY_NAME = "name"
        }
    }
}
