package com.shopify.cardreader.internal.state

import com.shopify.cardreader.internal.openChildCoroutineScope

import kotlinx.coroutines.CoroutineScope

// Opens a child scope of the given coroutine scope.
internal object OpenChildCoroutineScope : (CoroutineScope) -> CoroutineScope {
    /**
     * As a singleton function object, every use shares one instance.
     */
    override fun invoke(it: CoroutineScope): CoroutineScope = it.openChildCoroutineScope()
}
