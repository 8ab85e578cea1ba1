package com.shopify.cardreader.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce

/**
 * Emits every broadcast with one of [actions] (a sticky broadcast, such as a headset plug, first
 * with its last value) while collected; the receiver is unregistered when collection ends. With
 * [debounceMs] above zero, only the last of a burst of broadcasts closer than that is emitted.
 */
@OptIn(FlowPreview::class)
internal fun Context.observeBroadcast(actions: Array<String>, debounceMs: Int = 0): Flow<Intent> {
    val broadcasts = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                trySend(intent)
            }
        }
        registerReceiver(receiver, IntentFilter().apply { actions.forEach { addAction(it) } })
        awaitClose { unregisterReceiver(receiver) }
    }
    return if (debounceMs > 0) broadcasts.debounce(debounceMs.toLong()) else broadcasts
}
