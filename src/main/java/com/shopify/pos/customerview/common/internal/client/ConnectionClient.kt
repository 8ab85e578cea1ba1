/*
 * Contract for a client whose open returns a connection carrying string messages and
 * MessageReceived or ConnectionDropped events, or null.
 */
package com.shopify.pos.customerview.common.internal.client

import kotlinx.coroutines.CoroutineScope

internal interface ConnectionClient {

    sealed class Event {
        data class MessageReceived(val message: String) : Event()
        object ConnectionDropped : Event()
    }

    suspend fun open(coroutineScope: CoroutineScope): CustomerViewConnection<String, Event>?

    val isConnected: Boolean

    suspend fun sendMessage(message: String)

    fun close()
}
