/*
 * Defers session initialization: invoking it passes the stored token string to common's
 * bbposWrapper.initializeSession.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class InitializeSessionLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val token: String
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.initializeSession(token)
    }
}
