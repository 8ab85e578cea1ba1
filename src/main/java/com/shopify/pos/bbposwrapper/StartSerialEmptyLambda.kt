package com.shopify.pos.bbposwrapper

/**
 * A single shared instance that needs no wrapper or continuation, unlike StartSerialLambda.
 */
internal object StartSerialEmptyLambda : () -> Unit {
    // Intentionally does nothing
    override fun invoke() {}
}
