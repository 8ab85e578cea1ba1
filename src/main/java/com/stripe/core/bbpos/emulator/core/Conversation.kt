/*
 * Pairs one expected call with the callbacks that answer it.
 */
package com.stripe.core.bbpos.emulator.core

data class Conversation<I, O>(
    val input: Input<I>,
    val outputs: List<(callbackObject: O) -> Unit>
)
