/*
 * Defines a messaging server that is started with a Listener, sends Messages, and reports its
 * state.
 */
package com.shopify.pos.customerview.common.server

import com.shopify.pos.customerview.common.common.Message

/**
 * Lifecycle changes, client changes and incoming messages come back through Listener callbacks.
 */
public interface MessagingServer {

    public val state: ServerState

    public fun start(listener: Listener)
    public fun stop()
    public fun sendMessage(message: Message)

    public interface Listener {
        public fun onServerStarted(port: Int)
        public fun onServerFailedToStart()
        public fun onServerStopped()
        public fun onUpdateRequired()
        public fun onClientConnected()
        public fun onClientFailedToConnect()
        public fun onClientMessageReceived(message: Message)
        public fun onClientDisconnected()
    }
}
