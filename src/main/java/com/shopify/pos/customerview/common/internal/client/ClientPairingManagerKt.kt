/*
 * Pairing checks for ClientPairingManager, both based on whether its stored connection params are
 * null.
 */
@file:JvmName("ClientPairingManagerKt")

package com.shopify.pos.customerview.common.internal.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal fun ClientPairingManager.isPaired() = storedConnectionParams.value != null

internal fun ClientPairingManager.detectUnpairingIn(
    scope: CoroutineScope,
    block: suspend () -> Unit,
) {
    // firstOrNull stops collecting at the first null value, so block runs at most once, and it
    // never runs if the flow completes first.
    scope.launch {
        storedConnectionParams
            .map { it == null }
            .filter { it } // will be true when unpaired was detected
            .firstOrNull()  // stop collection
            ?.let { block() }
    }
}
