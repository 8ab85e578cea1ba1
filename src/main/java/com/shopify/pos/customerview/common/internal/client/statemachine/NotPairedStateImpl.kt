/*
 * Represents the not-paired client state: it records whether the last pairing attempt failed and
 * hands pairing requests to the state machine, doing nothing on entry or exit.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.PairingParams
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.StateTransitionResult
import kotlinx.coroutines.CoroutineScope

internal class NotPairedStateImpl(
    scope: CoroutineScope, // state scope
    private val stateMachine: StateMachine,
    override val pairingFailed: Boolean
) : State.NotPaired(
    scope = scope
) {
    /**
     * Passes itself along with the params, and the transition result comes back from the state
     * machine unchanged.
     */
    override suspend fun pair(pairingParams: PairingParams): StateTransitionResult<State.Pairing> =
        stateMachine.transitToPairing(this, pairingParams)

    override fun onEnter() = Unit

    override fun onLeave() = Unit
}
