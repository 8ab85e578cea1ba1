/*
 * Wraps one private preferences file holding session tokens and a location id, and loads it off
 * the calling thread. A FutureTask runs the init callback and then opens the file on the IO
 * scheduler. Every getter and setter waits on that task before it touches the preferences, so the
 * callback always finishes before any read or write. Writes use apply, which updates memory at
 * once and reaches disk later.
 */
package com.stripe.core.storage

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Scheduler
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

open class SharedPrefs constructor(
    private val applicationContext: Context,
    ioScheduler: Scheduler,
    initRunnable: () -> Unit
) {

    // Preferences are loaded on the IO scheduler; callers block until they are ready.
    private val sharedPreferencesFuture: Future<SharedPreferences> = FutureTask(
        Callable {
            initRunnable()
            applicationContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE)
        }
    )

    init {
        // FutureTask is itself a Runnable, so the same object runs on the scheduler and also
        // answers later get calls.
        ioScheduler.scheduleDirect(sharedPreferencesFuture as Runnable)
    }

    /**
     * Blocks the caller until loading finishes; if initRunnable or the load threw, get rethrows
     * that error wrapped in an ExecutionException.
     */
    fun getSharedPreferences(): SharedPreferences = sharedPreferencesFuture.get()

    val sdkSessionToken: String
        get() = getSharedPreferences().getString(SDK_SESSION_TOKEN, "")!!

    fun putSdkSessionToken(token: String) {
        getSharedPreferences().edit().putString(SDK_SESSION_TOKEN, token).apply()
    }

    val rpcSessionToken: String
        get() = getSharedPreferences().getString(RPC_SESSION_TOKEN, "")!!

    fun putRpcSessionToken(token: String) {
        getSharedPreferences().edit().putString(RPC_SESSION_TOKEN, token).apply()
    }

    val locationId: String
        get() = getSharedPreferences().getString(LOCATION_ID, "") ?: ""

    fun putLocationId(token: String) {
        getSharedPreferences().edit().putString(LOCATION_ID, token).apply()
    }

    val stripeSessionToken: String
        get() = getSharedPreferences().getString(STRIPE_SESSION_TOKEN, "")!!

    fun putStripeSessionToken(token: String) {
        getSharedPreferences().edit().putString(STRIPE_SESSION_TOKEN, token).apply()
    }

    companion object {
        private const val SHARED_PREFS_FILE = "admin_prefs"
        private const val SDK_SESSION_TOKEN = "sdk_session_token"
        private const val STRIPE_SESSION_TOKEN = "stripe_session_token"
        private const val RPC_SESSION_TOKEN = "rpc_session_token"
        private const val LOCATION_ID = "reader_location"
    }
}
