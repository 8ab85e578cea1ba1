/*
 * Defers an EMV authorization: invoking it passes the stored authorization string to common's
 * bbposWrapper.authorizeEmvTransaction.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class AuthorizeEmvTransactionLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val emvAuthorization: String
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.authorizeEmvTransaction(emvAuthorization)
    }
}
