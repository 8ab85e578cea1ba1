package com.shopify.pos.customerview.common.internal.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits every broadcast intent for action while collected (a sticky one at once); the receiver is
 * unregistered when collection ends.
 */
internal fun Context.observeBroadcast(action: String): Flow<Intent> = callbackFlow {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            trySend(intent)
        }
    }
    registerReceiver(receiver, IntentFilter(action))
    awaitClose { unregisterReceiver(receiver) }
}
