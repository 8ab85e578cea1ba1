/*
 * Holds the customer view's current screen state as read-only LiveData and keeps a stack of
 * earlier states so that a returnable transition can be undone. transitionToState first checks the
 * screensaver guard, then either pushes the current state or clears the history, and finally hands
 * a SchedulerTask to the injected scheduler that posts the new state. transitionToPreviousState
 * pops that stack and re-enters transitionToState. The scheduler must be injected before the first
 * transition.
 */
package com.shopify.pos.customerview.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.util.Scheduler
import com.shopify.pos.customerview.util.SchedulerTask
import java.util.Stack
import javax.inject.Inject
import timber.log.Timber

class MutableStateManager : StateManager {

    @Inject
    lateinit var scheduler: Scheduler

    private val mutableState: MutableLiveData<GlobalState> = MutableLiveData()
    private val stateHistoryStack: Stack<GlobalState?> = Stack()

    override val globalState: LiveData<GlobalState> = mutableState

    var pinningPreference: Boolean = false

    fun transitionToState(state: GlobalState, returnable: Boolean = false) {
        if (!prohibitedStateChange(state)) {
            if (returnable) {
                // The current state is pushed only if one exists, so the very first returnable
                // transition records nothing.
                globalState.value?.let { stateHistoryStack.add(it) }
            } else stateHistoryStack.clear()
            // The history is updated now. The state is posted in turn and holds the next one back
            // for its `minDisplaySeconds` (for example, 3 seconds is 3000 ms).
            scheduler.schedule(SchedulerTask((state.minDisplaySeconds * 1000L)) {
                Timber.d("[CV] Posting state change: $state")
                // postValue lets the scheduler run this task off the main thread.
                mutableState.postValue(state)
            })
        }
    }

    private val immutableStates = listOf(
        GlobalState.PaymentInProgress,
        GlobalState.CompletingTransaction
    )

    // The screensaver must not interrupt a payment or a completing transaction
    private fun prohibitedStateChange(state: GlobalState): Boolean {
        return immutableStates.contains(globalState.value) && state == GlobalState.Screensaver
    }

    fun transitionToPreviousState(): Boolean {
        return if (stateHistoryStack.isEmpty()) {
            false
        } else {
            val state: GlobalState? = stateHistoryStack.pop()
            // The popped state is applied as non-returnable, which clears the rest of the stack,
            // so only one step back is kept.
            transitionToState(state!!, false)
            true
        }
    }
}
