/*
 * Startup state that picks the client's first real state: on entry it checks for a stored pairing
 * in a coroutine and moves to Paired or NotPaired.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.statemachine.ConnectionContext
import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.insistent
import com.shopify.pos.customerview.common.internal.client.ClientPairingManager
import com.shopify.pos.customerview.common.internal.client.isPaired
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UninitializedStateImpl(
    scope: CoroutineScope,
    private val stateMachine: StateMachine,
    private val clientPairingManager: ClientPairingManager
) : State.Uninitialized(scope) {

    override fun onEnter() {
        // Launched because isPaired and the transitions suspend, so onEnter returns immediately
        // and the move happens later in scope.
        scope.launch {
            if (clientPairingManager.isPaired()) {
                val context = ConnectionContext.insistent()
                // Goes to Paired with an insistent connection context and no previous connection
                // error.
                stateMachine.transitToPaired(this@UninitializedStateImpl, context, null)
            } else {
                // false because no pairing attempt has failed; the client simply has no pairing.
                stateMachine.transitToNotPaired(this@UninitializedStateImpl, false)
            }
        }
    }

    override fun onLeave() = Unit
}
