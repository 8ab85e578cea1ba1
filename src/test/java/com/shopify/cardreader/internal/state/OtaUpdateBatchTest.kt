/*
 * Checks that OtaUpdateBatch reports one progress for the whole batch, weighted by each update's
 * weight, and that a posted Completed or Aborted ends subscriptions. The updates' own flows are
 * empty. The test moves to the next update with next(), feeds states through postState and reads
 * back through subscribe().
 */
package com.shopify.cardreader.internal.state

import com.shopify.cardreader.OtaUpdate
import com.shopify.cardreader.OtaUpdate.UpdateState
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OtaUpdateBatchTest {

    /**
     * An update with only a weight; start() emits nothing, so the batch sees only the states the
     * test posts.
     */
    private fun update(weight: Int) = object : OtaUpdate {
        override val weight = weight
        override fun start() = emptyFlow<UpdateState>()
    }

    @Test
    fun progressIsWeightedOverTheWholeBatch() = runBlocking {
        val batch = OtaUpdateBatch(listOf(update(1), update(3)))

        batch.next()
        batch.postState(UpdateState.Initializing)
        assertEquals(UpdateState.Initializing, batch.subscribe().first())
        batch.postState(UpdateState.Progress(50.0))
        // Weights 1 and 3 total 4, so the first update at 50% gives 50 × 1 / 4 = 12.5%.
        assertEquals(UpdateState.Progress(12.5), batch.subscribe().first())
        batch.next()
        // The second update's start is not reported again.
        batch.postState(UpdateState.Initializing)
        batch.postState(UpdateState.Progress(50.0))
        // The first update counts as done: (1 + 0.5 × 3) / 4 = 62.5%.
        assertEquals(UpdateState.Progress(62.5), batch.subscribe().first())
        batch.postState(UpdateState.Completed)
        // Completed ends every subscription.
        assertEquals(listOf(UpdateState.Completed), batch.subscribe().toList())
    }

    @Test
    fun abortedEndsTheBatchsSubscriptions() = runBlocking {
        val batch = OtaUpdateBatch(listOf(update(1), update(1)))
        batch.next()
        batch.postState(UpdateState.Aborted(UpdateState.Aborted.FailureType.BATTERY_LOW))

        assertEquals(
            listOf(UpdateState.Aborted(UpdateState.Aborted.FailureType.BATTERY_LOW)),
            batch.subscribe().toList(),
        )
    }
}
