/*
 * The drop callback set in connect forwards a link drop to onConnectionDrop.
 */
package com.shopify.cardreader.internal.bbpos

internal suspend fun BbposCardReader.handleConnectionDrop() {
    onConnectionDrop()
}
