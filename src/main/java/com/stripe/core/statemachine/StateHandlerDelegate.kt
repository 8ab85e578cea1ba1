/*
 * Declares the one transition request a state handler can make, with a reason that defaults to
 * null.
 */
package com.stripe.core.statemachine

interface StateHandlerDelegate<S, D> {
    fun transitionTo(to: S, reason: String? = null)
}
