/*
 * Defers a device scan: invoking it passes the reader type prefixes, as a newly built array, and
 * the scan duration to startDeviceScan.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class StartDeviceScanLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val cardReaderTypePrefixes: List<String>,
    private val scanDuration: Int
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.startDeviceScan(cardReaderTypePrefixes.toTypedArray(), scanDuration)
    }
}
