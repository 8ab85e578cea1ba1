/*
 * Captures a TLV string at construction and, when invoked, passes it unchanged to the shared
 * BbposWrapper's updateTerminalSetting.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class UpdateTerminalSettingLambda(
    private val common: MutexedBbposWrapperCommon,
    @Suppress("unused") private val continuation: Continuation<*>,
    private val tlv: String
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.updateTerminalSetting(tlv)
    }
}
