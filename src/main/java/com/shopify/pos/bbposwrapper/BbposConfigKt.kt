/*
 * Reports debug logging as off; BbposConfig reads this during initialization.
 */
@file:JvmName("BbposConfigKt")

package com.shopify.pos.bbposwrapper

internal fun isDebugEnabled(): Boolean {
    return false
}
