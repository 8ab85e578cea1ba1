/*
 * Steps through a list of weighted OTA updates and turns each update's own state into progress for
 * the whole batch. It sends that progress to any number of subscribers through one broadcast
 * channel. A caller should call next() before posting states for an update, because next() updates
 * the weight figures that rescaling reads. New subscribers first get the last posted state.
 * Posting Completed or Aborted closes the channel.
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.OtaUpdate
import com.shopify.cardreader.OtaUpdate.UpdateState

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel.Factory.BUFFERED
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onStart

internal class OtaUpdateBatch(
    val otaUpdates: List<OtaUpdate>
) : Iterator<OtaUpdate> {
    private val broadcastChannel by lazy { BroadcastChannel<UpdateState>(BUFFERED) }

    private val totalWeight: Double by lazy { otaUpdates.sumBy { it.weight }.toDouble() }
    private var currentWeight: Int = 0
    private var doneWeight: Int = 0

    private var latestState: UpdateState? = null

    private val otaUpdateIterator = otaUpdates.iterator()

    /**
     * This stays true until the second call to next(), so Initializing states from later updates
     * are dropped.
     */
    private val isFirstUpdate: Boolean
        get() = doneWeight == 0

    private val donePercent: Double
        get() = doneWeight / totalWeight * 100

    private val relativeCurrentWeight: Double
        get() = currentWeight / totalWeight

    // Maps a single update's state onto the progress of the whole batch.
    private fun transform(state: UpdateState): UpdateState? {
        // For weights 1 and 3 (total 4), a Progress of 50 during the second update gives 1/4*100 +
        // 50*3/4 = 62.5.
        return when (state) {
            is UpdateState.Progress ->
                UpdateState.Progress(donePercent + state.percentage * relativeCurrentWeight)
            is UpdateState.Initializing -> if (isFirstUpdate) state else null
            else -> state
        }
    }

    /**
     * Conflation means a slow collector sees only the newest state.
     */
    fun subscribe(): Flow<UpdateState> = broadcastChannel.openSubscription()
        .consumeAsFlow()
        .onStart { latestState?.let { emit(it) } }
        .conflate()

    fun postState(state: UpdateState) {
        transform(state)?.let {
            latestState = it
            broadcastChannel.trySend(it)
        }
        // The raw state is checked, so the close happens after the final state is sent.
        if (state == UpdateState.Completed || state is UpdateState.Aborted) {
            broadcastChannel.close()
        }
    }

    override fun hasNext(): Boolean = otaUpdateIterator.hasNext()

    override fun next(): OtaUpdate {
        // The previous update's weight is counted as done only when moving to the next update.
        doneWeight += currentWeight
        val update = otaUpdateIterator.next()
        currentWeight = update.weight
        return update
    }
}
