package com.shopify.pos.bbposwrapper

import android.graphics.Rect

import kotlin.coroutines.Continuation

internal class SetPinPadButtonsLambda(
    private val common: MutexedBbposWrapperCommon,
    private val continuation: Continuation<*>,
    private val buttonBounds: Map<String, Rect>
) : () -> Unit {
    override fun invoke() {
        // A fresh HashMap copy is made per invoke; the Rect values are shared, not copied.
        common.bbposWrapper.setPinPadButtons(HashMap(buttonBounds))
    }
}
