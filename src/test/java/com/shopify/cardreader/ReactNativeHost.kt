package com.shopify.cardreader

import android.app.Application
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

/**
 * Plays the React Native host of [PosCardReaderManagerModule]: its JS side records every event the
 * module emits, and [call] runs a @ReactMethod with a promise and returns what it resolves (or
 * throws [Rejected]). The module's work runs on the main looper, which [awaitUntil] keeps running.
 */
class ReactNativeHost(application: Application) {
    val events = CopyOnWriteArrayList<Pair<String, Any?>>()

    /** Runs as JS gets each event, on the thread that emits it. */
    var onEvent: (String) -> Unit = {}

    private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            events += eventName to data
            onEvent(eventName)
        }
    }

    val module = PosCardReaderManagerModule(object : ReactApplicationContext(application) {
        override fun <T> getJSModule(jsInterface: Class<T>): T = jsInterface.cast(emitter)
    })

    class Rejected(code: String?, cause: Throwable) : Exception(code, cause)

    companion object {
        private var shared: ReactNativeHost? = null

        /**
         * Only the module that initialises CardReaderManager has its analytics listener installed,
         * so the first host starts on a fresh manager and every later test of the class shares it.
         */
        fun shared(application: Application) =
            shared ?: run { CardReaderTestEnvironment.reset(); ReactNativeHost(application) }.also { shared = it }

        fun dropShared() {
            shared?.module?.onCatalystInstanceDestroy()
            shared = null
        }
    }

    fun call(method: PosCardReaderManagerModule.(Promise) -> Unit): Any? {
        var outcome: Result<Any?>? = null
        module.method(object : Promise {
            override fun resolve(value: Any?) {
                outcome = Result.success(value)
            }

            override fun reject(code: String?, throwable: Throwable) {
                outcome = Result.failure(Rejected(code, throwable))
            }

            override fun reject(throwable: Throwable) = reject(throwable.message, throwable)
        })
        awaitUntil { outcome != null }
        return outcome!!.getOrThrow()
    }

    fun awaitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out; events so far: ${events.map { it.first }}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Waits for the next event of this name (after [from]) that passes [test], and returns its payload. */
    fun awaitEvent(name: String, from: Int = 0, test: (Any?) -> Boolean = { true }): Any? {
        var found: Pair<String, Any?>? = null
        awaitUntil { found = events.drop(from).firstOrNull { it.first == name && test(it.second) }; found != null }
        return found!!.second
    }
}
