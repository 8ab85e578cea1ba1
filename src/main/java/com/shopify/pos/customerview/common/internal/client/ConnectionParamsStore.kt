/*
 * Persists one set of connection params in private shared preferences and mirrors the latest value
 * in a StateFlow. save writes them, or clears the file for null, then updates the flow; get
 * rebuilds them only while a certificate is stored and unexpired.
 */
package com.shopify.pos.customerview.common.internal.client

import android.content.Context
import android.content.SharedPreferences
import com.shopify.pos.customerview.common.internal.server.isExpired
import com.shopify.pos.customerview.common.internal.server.toX509Certificate
import com.shopify.pos.customerview.common.internal.util.fromBase64
import com.shopify.pos.customerview.common.internal.util.toBase64
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ConnectionParamsStore private constructor(
    private val sharedPreferences: SharedPreferences,
) {

    constructor(
        context: Context,
        fileName: String,
    ) : this(context.getSharedPreferences(fileName, Context.MODE_PRIVATE))

    /**
     * Seeded from get() at construction, so a stored but expired certificate gives null here even
     * though the preferences still hold it.
     */
    private val flow = MutableStateFlow(get())
    val connectionParams: StateFlow<ConnectionParams?> = flow.asStateFlow()

    fun save(connectionParams: ConnectionParams?) {
        connectionParams?.let {
            sharedPreferences.edit().also {
                it.putString(KEY_HOST, connectionParams.host)
                it.putInt(KEY_MESSAGING_PORT, connectionParams.messagingPort)
                it.putInt(KEY_SCHEMA_VERSION, connectionParams.schemaVersion)
                it.putString(KEY_CERTIFICATE, connectionParams.certificate.encoded.toBase64())
            }.apply()
        } ?: kotlin.run {
            // Clears every key in this preferences file, not only the four written above.
            sharedPreferences.edit()
                .clear()
                .apply()
        }
        // The flow updates immediately, while apply() commits to disk asynchronously.
        flow.value = connectionParams
    }

    fun get(): ConnectionParams? {
        val certificate = sharedPreferences.getString(KEY_CERTIFICATE, null)
            ?.fromBase64()
            ?.toX509Certificate()
            ?.takeIf { it.isExpired().not() }

        return if (certificate == null) {
            null
        } else {
            // Host is assumed present whenever a certificate is; a missing port or schema version
            // falls back to -1.
            ConnectionParams(
                host = sharedPreferences.getString(KEY_HOST, null)!!,
                messagingPort = sharedPreferences.getInt(KEY_MESSAGING_PORT, -1),
                schemaVersion = sharedPreferences.getInt(KEY_SCHEMA_VERSION, -1),
                certificate = certificate,
            )
        }
    }
}
