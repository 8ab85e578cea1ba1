/*
 * Persists CardReaderEntry values as JSON strings in SharedPreferencesStorage, keyed by address.
 * get and getAll decode what is stored, and set encodes a value before storing it.
 */
package com.shopify.cardreader.internal

import kotlinx.serialization.json.Json

internal class CardReaderEntryStorage(
    private val sharedPreferencesStorage: SharedPreferencesStorage
) {
    /**
     * Unknown keys are skipped and relaxed JSON syntax is accepted, so stored strings with extra
     * fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    fun getAll(): List<CardReaderEntry> {
        return sharedPreferencesStorage.getAll().map { json.decodeFromString(CardReaderEntry.serializer(), it) }
    }

    operator fun get(address: String): CardReaderEntry? {
        val value = sharedPreferencesStorage.get(address)
        return if (value != null) {
            json.decodeFromString(CardReaderEntry.serializer(), value)
        } else {
            null
        }
    }

    operator fun set(address: String, value: CardReaderEntry?) {
        // A null entry is passed to the storage as a null string.
        return sharedPreferencesStorage.set(address, value?.let { json.encodeToString(CardReaderEntry.serializer(), it) })
    }
}
