/*
 * A transition outcome: Success holds a state of type S, while Error may hold any State regardless
 * of S.
 */
package com.shopify.pos.customerview.common.client.statemachine

internal sealed class StateTransitionResult<out S : State> {
    internal class Success<S : State>(val state: S) : StateTransitionResult<S>()
    internal class Error<S : State>(val state: State) : StateTransitionResult<S>()
}
