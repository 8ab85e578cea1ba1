/*
 * Defers a terminal-setting check: invoking it passes the stored tag string to common's
 * bbposWrapper.checkTerminalSetting.
 */
package com.shopify.pos.bbposwrapper

import kotlin.coroutines.Continuation

internal class CheckTerminalSettingLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val tag: String
) : () -> Unit {
    override fun invoke() {
        common.bbposWrapper.checkTerminalSetting(tag)
    }
}
