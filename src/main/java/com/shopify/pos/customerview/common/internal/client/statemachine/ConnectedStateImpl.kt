/*
 * Runs the connected phase of the client state machine over one open connection. Its event stream
 * is shared eagerly: device-info messages feed a replaying device-info flow, and every other
 * received server message goes on to subscribers. A dropped connection sends the machine back to
 * paired with an insistent context. Detected unpairing first tells the server it is disconnected
 * and then moves to not-paired. Both exposed flows end once onLeave completes the token.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.statemachine.ConnectionContext
import com.shopify.pos.customerview.common.client.statemachine.PreviousConnectionError
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.insistent
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.internal.client.ClientPairingManager
import com.shopify.pos.customerview.common.internal.client.CustomerViewConnection
import com.shopify.pos.customerview.common.internal.client.NetworkClient
import com.shopify.pos.customerview.common.internal.client.detectUnpairingIn
import com.shopify.pos.customerview.common.internal.util.CompletionToken
import com.shopify.pos.customerview.common.internal.util.takeUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.withContext

internal class ConnectedStateImpl(
    scope: CoroutineScope,
    private val stateMachine: StateMachine,
    private val clientPairingManager: ClientPairingManager,
    private val connection: CustomerViewConnection<Message.Client, NetworkClient.Event>
) : State.Connected(scope) {

    /**
     * Completed only in onLeave; both exposed flows are cut off by it, so collectors taken from
     * this state stop after a transition instead of running on.
     */
    private val flowCompletionToken = CompletionToken()

    /**
     * One replay slot with drop-oldest means tryEmit always succeeds without suspending, and a
     * late subscriber still gets the latest reading.
     */
    private val _deviceInfo = MutableSharedFlow<DeviceInfo>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // Device info messages are consumed here; all other server messages are shared downstream
    private val _incomingMessages: Flow<Message.Server> =
        connection.events
            .mapNotNull { process(it) }
            .shareIn(scope, SharingStarted.Eagerly, replay = 0)

    override val incomingMessages: Flow<Message.Server>
        get() = _incomingMessages.takeUntil(flowCompletionToken)

    /**
     * Consecutive readings that compare equal are emitted once, so an unchanged battery level is
     * not reported again.
     */
    override val deviceInfo: Flow<DeviceInfo>
        get() = _deviceInfo.asSharedFlow().distinctUntilChanged().takeUntil(flowCompletionToken)

    override fun onEnter() {
        // The disconnect message goes out over the still-open connection before the transition, so
        // the server learns of the unpairing.
        clientPairingManager.detectUnpairingIn(scope) {
            connection.sendMessage(Message.Client.Connectivity.Disconnected)
            stateMachine.transitToNotPaired(this, false)
        }
    }

    /**
     * Returns the server message to forward, or null for events consumed or ignored here, which
     * mapNotNull then drops.
     */
    private suspend fun process(event: NetworkClient.Event): Message.Server? {
        return when (event) {
            is NetworkClient.Event.MessageReceived -> {
                when (val message = event.message) {
                    is Message.Server.Infrastructure.DeviceInfo -> {
                        // The name joins brand and model with one space: brand "A" and model "B"
                        // give "A B".
                        _deviceInfo.tryEmit(
                            DeviceInfo(
                                name = "${message.brand} ${message.model}",
                                batteryPercentage = message.batteryLevel
                            )
                        )
                        // Null keeps device info out of incomingMessages.
                        null
                    }

                    else -> message as Message.Server
                }
            }

            is NetworkClient.Event.ConnectionDropped -> {
                // This transition runs from inside the eager collector, so a drop is handled even
                // when nobody collects incomingMessages.
                stateMachine.transitToPaired(
                    this,
                    ConnectionContext.insistent(),
                    PreviousConnectionError.CONNECTION_DROPPED
                )
                null
            }

            else -> null
        }
    }

    override suspend fun send(message: Message.Client) {
        // The send runs in the state's scope context, not the caller's.
        withContext(scope.coroutineContext) {
            connection.sendMessage(message)
        }
    }

    override fun onLeave() {
        // Ends the exposed flows. The shared upstream stays tied to scope.
        flowCompletionToken.complete()
    }
}
