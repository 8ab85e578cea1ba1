/*
 * Base for per-state handlers that forward transition requests to a delegate set after
 * construction, and that offer enter, exit and update hooks that do nothing by default.
 */
package com.stripe.core.statemachine

abstract class StateHandler<S : Any, D : Any> internal constructor() :
    StateHandlerDelegate<S, D> {

    /**
     * setDelegate must run before transitionTo, or this lateinit access throws.
     */
    private lateinit var delegate: StateHandlerDelegate<S, D>

    internal fun setDelegate(delegate: StateHandlerDelegate<S, D>) {
        this.delegate = delegate
    }

    override fun transitionTo(to: S, reason: String?) {
        delegate.transitionTo(to, reason)
    }

    open fun onEnter(current: D?, from: S?) {}
    open fun onExit(to: S) {}
    open fun onUpdate(new: D, old: D?) {}
}
