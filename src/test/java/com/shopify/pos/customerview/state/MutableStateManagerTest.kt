/*
 * Checks two rules of MutableStateManager's transitions. Only a step into a returnable state can
 * be undone, and only once. The screensaver is refused while a payment or its completion is under
 * way, and allowed afterwards. go() requests a transition and advances the main looper 10 s, so
 * the QueueScheduler has applied it before the state is read.
 */
package com.shopify.pos.customerview.state

import android.os.Looper
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.util.QueueScheduler
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MutableStateManagerTest {
    private val manager = MutableStateManager().apply { scheduler = QueueScheduler() }

    private fun go(state: GlobalState, returnable: Boolean = false) {
        manager.transitionToState(state, returnable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    }

    @Test
    fun goesBackOneReturnableStepAndForgetsHistoryOnOtherChanges() {
        go(GlobalState.ReadyToConnect)
        go(GlobalState.PleaseWait, returnable = true)
        assertTrue(manager.transitionToPreviousState())
        // The return is read only after idling the main looper, where transitions are applied.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GlobalState.ReadyToConnect, manager.globalState.value)
        // Only one step back is kept, so after returning there is nothing further to return to.
        assertFalse(manager.transitionToPreviousState())

        go(GlobalState.PleaseWait, returnable = true)
        go(GlobalState.Processing)
        // A non-returnable change to Processing drops the history, so even the returnable
        // PleaseWait just before it can no longer be returned to.
        assertFalse(manager.transitionToPreviousState())
    }

    @Test
    fun refusesTheScreensaverOnlyDuringAPayment() {
        go(GlobalState.PaymentInProgress)
        go(GlobalState.Screensaver)
        assertEquals(GlobalState.PaymentInProgress, manager.globalState.value)
        go(GlobalState.CompletingTransaction)
        go(GlobalState.Screensaver)
        assertEquals(GlobalState.CompletingTransaction, manager.globalState.value)
        go(GlobalState.CheckoutCompleted)
        go(GlobalState.Screensaver)
        assertEquals(GlobalState.Screensaver, manager.globalState.value)
    }
}
