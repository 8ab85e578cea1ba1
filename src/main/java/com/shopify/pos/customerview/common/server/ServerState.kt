package com.shopify.pos.customerview.common.server

/**
 *  The possible states of the Messaging Server
 */
public enum class ServerState {
    /**
     * CONNECTED only while a client is attached; disconnecting returns to STARTED.
     */
    STOPPED, STARTING, STARTED, CONNECTED
}
