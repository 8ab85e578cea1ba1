/*
 * Pairs a state with the coroutine scope it runs in.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.State
import kotlinx.coroutines.CoroutineScope

internal class ScopedState<T : State>(val state: T, val scope: CoroutineScope)
