/*
 * Stores string values under string keys in a private SharedPreferences file.
 */
package com.shopify.cardreader.internal

import android.content.Context
import android.content.SharedPreferences

internal class SharedPreferencesStorage internal constructor(private val preferences: SharedPreferences) {
    constructor(context: Context, fileName: String) : this(
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    )

    fun getAll(): List<String> {
        // Returns every stored value as a string, without its key, in no defined order.
        return preferences.all.values.map { it.toString() }
    }

    /**
     * Null or empty content removes the key, so a later get returns null; apply writes
     * asynchronously.
     */
    fun set(key: String, content: String?) {
        (if (content.isNullOrEmpty()) {
            preferences.edit().remove(key)
        } else {
            preferences.edit().putString(key, content)
        }).apply()
    }

    operator fun get(key: String): String? {
        return preferences.getString(key, null)
    }
}
