/*
 * Names a state by its simple class name, empty if none, and enters a scoped state within its
 * scope.
 */
@file:JvmName("StateMachineKt")

package com.shopify.cardreader.internal.state

import com.shopify.cardreader.State

internal val State.className: String get() = this::class.simpleName ?: ""

internal fun ScopedState<*>.onEnter() {
    with(state) { scope.onEnter() }
}
