/*
 * Represents the pairing state. On entry it launches the pairing attempt in the state scope. On
 * success it moves the state machine to paired with a single-attempt context and no previous
 * connection error; on failure it moves back to not-paired with the failure flag set.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.PairingParams
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.singleAttempt
import com.shopify.pos.customerview.common.client.statemachine.ConnectionContext
import com.shopify.pos.customerview.common.internal.client.ClientPairingManager
import com.shopify.pos.customerview.common.internal.client.PairingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PairingStateImpl(
    scope: CoroutineScope, // state scope
    private val stateMachine: StateMachine,
    private val clientPairingManager: ClientPairingManager,
    pairingParams: PairingParams
) : State.Pairing(
    scope = scope,
    pairingParams = pairingParams
) {
    override fun onEnter() {
        // The attempt is launched rather than awaited because onEnter is not a suspend function;
        // the coroutine belongs to the state scope.
        scope.launch { pair() }
    }

    override fun onLeave() = Unit

    private suspend fun pair() {
        when (clientPairingManager.pair(pairingParams)) {
            is PairingResult.Success ->
                stateMachine.transitToPaired(
                    this, ConnectionContext.singleAttempt(),
                    previousConnectionError = null
                )
            is PairingResult.Failure ->
                stateMachine.transitToNotPaired(this, pairingFailed = true)
        }
    }
}
