package com.shopify.pos.customerview.common.internal.client

import kotlinx.coroutines.CoroutineScope

interface ConnectionClient {

    /**
     * Events arrive through the connection that open returns; ConnectionDropped carries no data.
     */
    sealed class Event {
        data class MessageReceived(val message: String) : Event()
        object ConnectionDropped : Event()
    }

    suspend fun open(coroutineScope: CoroutineScope): CustomerViewConnection<String, Event>

    fun isConnected(): Boolean

    suspend fun sendMessage(message: String)

    fun close()
}
