package com.shopify.cardreader

import com.shopify.cardreader.internal.CardReaderProvider
import com.shopify.cardreader.internal.state.StateMachine
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Process-wide singleton. init must run exactly once before cardReaders, subscribe or any reader
 * work is used.
 */
object CardReaderManager {

    internal lateinit var _analyticsListener: AnalyticsEventListener
    val analyticsListener: AnalyticsEventListener
        get() = _analyticsListener
    internal lateinit var stateMachine: StateMachine
    internal lateinit var stateFlow: Flow<State>
    internal lateinit var cardReaderProvider: CardReaderProvider
    /**
     * Flipped at the very start of init. A second init call throws even if the first one threw
     * partway through.
     */
    internal val initialized = AtomicBoolean(false)
    val isInitialized: Boolean
        get() = initialized.get()

    val cardReaders: Flow<List<CardReader>>
        get() {
            // Throws IllegalStateException if read before init.
            check(initialized.get()) { "CardReaderManager not initialized" }
            return cardReaderProvider.cardReaders
        }

    /**
     * There is no init check here. Before init, the lateinit stateFlow throws
     * UninitializedPropertyAccessException. Otherwise it suspends until the first state is
     * emitted.
     */
    suspend fun getCurrentState(): State = stateFlow.first()

    fun subscribe(): Flow<State> {
        check(isInitialized) { "CardReaderManager.init() needs to be called first" }
        // Each call returns a new flow from the state machine rather than the cached stateFlow.
        return stateMachine.asFlow()
    }

    /**
     * Runs block only if the current state snapshot is an S, and returns whether it ran. The state
     * may change while block executes.
     */
    suspend inline fun <reified S : State> withCurrentState(block: S.() -> Unit): Boolean {
        val state = getCurrentState()
        return if (state is S) {
            state.block()
            true
        } else {
            false
        }
    }

    /**
     * Not guarded by the init check. Before init, cardReaderProvider access throws
     * UninitializedPropertyAccessException.
     */
    suspend fun forget(cardReader: CardReader) {
        cardReaderProvider.remove(cardReader)
        cardReader.disconnect()
    }

    internal object AnalyticsInternal {
        /**
         * Throws UninitializedPropertyAccessException if an event is posted before init has set
         * the listener.
         */
        fun <T : AnalyticsEvent> postEvent(event: T) {
            analyticsListener.onEvent(event)
        }
    }
}
