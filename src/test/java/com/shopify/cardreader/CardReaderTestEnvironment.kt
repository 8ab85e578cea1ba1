package com.shopify.cardreader

import com.bbpos.bbdevice.BBDeviceController
import com.stripe.stripeterminal.Terminal
import java.util.concurrent.atomic.AtomicBoolean

/**
 * CardReaderManager is one per process, and Robolectric reuses the sandbox across test classes, so
 * the test classes begin with this one reset: the earlier React Native host stops collecting, the
 * simulated BBPOS reader is reset and the next init builds a fresh manager, whose Stripe wrapper
 * initialises the Stripe terminal again with its own listener.
 */
object CardReaderTestEnvironment {
    fun reset() {
        ReactNativeHost.dropShared()
        BBDeviceController.reset()
        (CardReaderManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .get(null) as AtomicBoolean).set(false)
        Terminal::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * One step of ending what a test left on the manager the way a host would (the payment ended, the
     * card removed, the reader disconnected); true once it is disconnected.
     */
    suspend fun stepTowardsDisconnected(): Boolean {
        when (val state = CardReaderManager.getCurrentState()) {
            is State.Disconnected -> return true
            is State.Ready -> state.disconnect()
            is State.PaymentProcessed -> { BBDeviceController.removeCard(); state.complete() }
            is State.AwaitCardRemoval -> BBDeviceController.removeCard()
            is CancelableState<*> -> state.cancel()
            else -> Unit
        }
        return false
    }
}
