/*
 * Waits for the card to be taken out before the flow continues: onEnter starts the reader's
 * removal wait in the given scope and stores it, and await suspends on it, then runs
 * nextTransition with this state as receiver.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardRejectionReason
import com.shopify.cardreader.State
import com.shopify.cardreader.StateTransitionResult
import com.shopify.cardreader.waitForCardRemovalInAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class AwaitCardRemovalStateImpl(
    override val cardRejection: CardRejectionReason?,
    private val cardReader: CardReader,
    private val nextTransition: suspend State.() -> StateTransitionResult<out State>
) : State.AwaitCardRemoval() {

    /**
     * Declared lateinit, so await must come after onEnter.
     */
    private lateinit var isCardRemoved: Deferred<Unit>

    override fun CoroutineScope.onEnter() {
        isCardRemoved = cardReader.waitForCardRemovalInAsync(this)
    }

    override suspend fun onLeave() = Unit

    override suspend fun await(): StateTransitionResult<out State> {
        isCardRemoved.await()
        return nextTransition()
    }
}
