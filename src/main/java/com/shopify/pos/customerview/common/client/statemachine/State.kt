/*
 * Declares the client's connection states as abstract subclasses of one sealed class, each holding
 * a CoroutineScope and onEnter and onLeave hooks. Only NotPaired and Paired offer transitions
 * (pair, connect), and both report their outcome as a StateTransitionResult. Connected exposes
 * device info and server messages as Flows, plus a suspending send.
 */
package com.shopify.pos.customerview.common.client.statemachine

import com.shopify.pos.customerview.common.client.PairingParams
import com.shopify.pos.customerview.common.common.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal sealed class State(
    internal val scope: CoroutineScope
) {
    // region Lifecycle
    internal abstract fun onEnter()

    internal abstract fun onLeave()
    // endregion

    override fun toString(): String = this.javaClass.simpleName

    abstract class Uninitialized(scope: CoroutineScope) : State(scope)

    abstract class NotPaired(scope: CoroutineScope) : State(scope) {
        abstract val pairingFailed: Boolean

        abstract suspend fun pair(pairingParams: PairingParams): StateTransitionResult<out Pairing>
    }

    abstract class Pairing(
        scope: CoroutineScope,
        val pairingParams: PairingParams,
    ) : State(scope)

    abstract class Paired(scope: CoroutineScope) : State(scope) {
        abstract val previousConnectionError: PreviousConnectionError?
        internal abstract val connectionContext: ConnectionContext
        /**
         * The result is bounded only by State, unlike pair's Pairing, so a successful connect may
         * land in any state.
         */
        abstract suspend fun connect(): StateTransitionResult<out State>
    }

    abstract class Connecting(scope: CoroutineScope) : State(scope) {
        internal abstract val connectionContext: ConnectionContext
    }

    abstract class Connected(scope: CoroutineScope) : State(scope) {
        internal abstract val deviceInfo: Flow<DeviceInfo>
        internal data class DeviceInfo(val name: String, val batteryPercentage: Int)
        abstract val incomingMessages: Flow<Message.Server>
        abstract suspend fun send(message: Message.Client)
    }
}
