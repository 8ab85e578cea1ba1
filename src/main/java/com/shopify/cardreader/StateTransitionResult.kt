package com.shopify.cardreader

/**
 * Type-safe extension of [State] reflecting the transition chain.
 *
 * Used as an indicator when a state transition is complete.
 */
public sealed class StateTransitionResult<out S : State> {

    /**
     * Transition to the next state was successful.
     *
     * * @param state: the next state.
     */
    public class Success<S : State>(
        public val state: S
    ) : StateTransitionResult<S>()

    /**
     * A failure occurred while attempting to transition to the next state.
     *
     * * @param error: the failure error.
     * * @param state: the current state.
     */
    public class Error<S : State>(
        public val error: Throwable,
        public val state: State
    ) : StateTransitionResult<S>() {

        public companion object {

            /**
             * Reified S lets the message name the target class. For example, going from Ready to
             * Scanning gives "Failed to perform transition from: `Ready` --> `Scanning`".
             * simpleName is null for anonymous classes, so those print as "null". The error keeps
             * actual, the current state.
             */
            internal inline fun <reified S : State> illegalState(
                actual: State,
                error: Throwable =
                    IllegalStateException("Failed to perform transition from: `${actual::class.simpleName}` --> `${S::class.simpleName}`")
            ): Error<S> = Error(error = error, state = actual)
        }
    }
}
