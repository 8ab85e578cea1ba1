/*
 * Exposes a factory lambda that builds a DuplexMessagingManager from a scope and a socket.
 */
@file:JvmName("DuplexMessagingManagerKt")

package com.shopify.pos.customerview.common.internal

import java.net.Socket
import kotlinx.coroutines.CoroutineScope

val DefaultDuplexMessagingManagerFactory = { coroutineScope: CoroutineScope, socket: Socket ->
    DuplexMessagingManager(
            coroutineScope = coroutineScope,
            socket = socket
    )
}
