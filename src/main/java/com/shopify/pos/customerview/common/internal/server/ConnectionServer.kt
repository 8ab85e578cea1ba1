/*
 * Defines a server that is started and stopped and sends messages, and that reports its start
 * result, required updates and client activity as Event values read from a channel.
 */
package com.shopify.pos.customerview.common.internal.server

import com.shopify.pos.customerview.common.common.Message
import kotlinx.coroutines.channels.ReceiveChannel

internal interface ConnectionServer {
    fun start()
    fun stop()
    fun sendMessage(message: Message)
    val events: ReceiveChannel<Event>

    sealed class Event {
        data class ServerStarted(val port: Int) : Event()
        object ServerFailedToStart : Event()
        object UpdateRequired : Event()
        object ClientConnected : Event()
        object ClientFailedToConnect : Event()
        data class ClientMessageReceived(val message: Message) : Event()
        object ClientDisconnected : Event()
    }
}
