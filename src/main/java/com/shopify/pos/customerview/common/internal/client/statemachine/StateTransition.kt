/*
 * Pairs a source and target state with a one-shot CompletableDeferred, so a requester can await
 * while another party resolves it through success or error.
 */
package com.shopify.pos.customerview.common.internal.client.statemachine

import com.shopify.pos.customerview.common.client.statemachine.State
import com.shopify.pos.customerview.common.client.statemachine.StateTransitionResult
import kotlinx.coroutines.CompletableDeferred

internal class StateTransition<out F : State, T : State>(
    val from: F,
    val to: T
) {
    val result = CompletableDeferred<StateTransitionResult<T>>()

    fun success() = result.complete(StateTransitionResult.Success(to))
    /**
     * Only the first of success or error takes effect, since complete returns false once resolved;
     * an error reports the actual current state, not the target.
     */
    fun error(currentState: State) = result.complete(StateTransitionResult.Error(currentState))

    suspend fun await() = result.await()

    override fun toString(): String {
        return "StateTransition[$from -> $to]"
    }
}
