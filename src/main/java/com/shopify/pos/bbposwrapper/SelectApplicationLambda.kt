/*
 * Defers choosing a card application: invoking it passes the stored index to common's
 * bbposWrapper.selectApplication.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class SelectApplicationLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.selectApplication(index)
    }
}
