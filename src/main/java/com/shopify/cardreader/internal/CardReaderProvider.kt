/*
 * Keeps a sorted list of card readers with no duplicates and publishes it as a flow. Readers enter
 * through add, including every reader the bonded registry emits at construction, and leave through
 * remove. Bluetooth readers are saved to the registry on add and deleted from it on remove. Each
 * added reader gets two jobs that republish the list when its status or device info changes. One
 * mutex guards the catalog and the consumers map on every path.
 */
package com.shopify.cardreader.internal

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.ConnectionInterface
import com.shopify.pos.kmmshared.coroutines.Background
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class CardReaderProvider(
    private val bondedCardReaderRegistry: BondedCardReaderRegistry
) {
    /**
     * SupervisorJob keeps one failed consumer job from cancelling the other jobs in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined + SupervisorJob())
    private val mutex = Mutex()
    private val cardReadersChannel = ConflatedBroadcastChannel(listOf<CardReader>())
    /**
     * Each assignment pushes the new list into the conflated channel, so subscribers only ever see
     * the latest list.
     */
    private var cardReaderCatalog by Delegates.observable(listOf<CardReader>()) { _, _, newValue ->
        cardReadersChannel.trySend(newValue)
    }

    /**
     * Each collector opens its own subscription and first receives the current list, which is
     * empty before any add.
     */
    val cardReaders: Flow<List<CardReader>> = flow { emitAll(cardReadersChannel.openSubscription()) }.onEach {
        log("Card readers list changed: $it")
    }
    private val consumers = mutableMapOf<CardReader, List<Job>>()

    init {
        scope.launch(Background) {
            bondedCardReaderRegistry.getBondedCardReaders().collect { cardReaders ->
                cardReaders.forEach {
                    add(it)
                }
            }
        }
    }

    suspend fun add(cardReader: CardReader) {
        mutex.withLock {
            if (!cardReaderCatalog.contains(cardReader)) {
                cardReaderCatalog = (cardReaderCatalog + cardReader).sortedWith(CardReaderComparator)
                addToRegistryIfNeeded(cardReader)
                consumers[cardReader] = listOf(
                    cardReader.consumeStatus(),
                    cardReader.consumeDeviceInfo()
                )
            }
        }
    }

    private fun addToRegistryIfNeeded(cardReader: CardReader) {
        if (cardReader.connectionInterface is ConnectionInterface.Bluetooth) {
            bondedCardReaderRegistry.save(cardReader)
        }
    }

    suspend fun remove(cardReader: CardReader) {
        mutex.withLock {
            if (cardReaderCatalog.contains(cardReader)) {
                // Cancelling both jobs stops a removed reader from re-sorting or resending the
                // catalog.
                consumers.remove(cardReader)?.forEach { it.cancel() }

                val connectionInterface = cardReader.connectionInterface
                if (connectionInterface is ConnectionInterface.Bluetooth) {
                    bondedCardReaderRegistry.delete(connectionInterface.identifier)
                }
                cardReaderCatalog = (cardReaderCatalog - cardReader).sortedWith(CardReaderComparator)
            }
        }
    }

    private fun CardReader.consumeStatus(): Job {
        return scope.launch {
            // drop(1) skips the status value current at subscription and reacts only to later
            // changes.
            connectionStatus.drop(1).collect {
                mutex.withLock {
                    addToRegistryIfNeeded(this@consumeStatus)
                    // A status change can move the reader under the comparator. Reassigning the
                    // list also republishes it, even when the order is unchanged.
                    cardReaderCatalog = cardReaderCatalog.sortedWith(CardReaderComparator)
                }
            }
        }
    }

    private fun CardReader.consumeDeviceInfo(): Job {
        return scope.launch {
            deviceInfo.drop(1).collect {
                mutex.withLock {
                    // Device info does not affect ordering, so the same list is resent without
                    // reassignment.
                    cardReadersChannel.trySend(cardReaderCatalog)
                }
            }
        }
    }
}
