/*
 * Defers starting a transaction: invoking it passes the stored amount, currency string, enabled
 * entry modes and quickchip flag to common's bbposWrapper.startTransaction.
 */
package com.shopify.pos.bbposwrapper

import java.math.BigDecimal

import kotlin.coroutines.Continuation

internal class StartTransactionLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val amount: BigDecimal,
    private val currency: String,
    private val enabledEntryModes: Set<BbposEntryMode>,
    private val enableQuickchip: Boolean
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.startTransaction(amount, currency, enabledEntryModes, enableQuickchip)
    }
}
