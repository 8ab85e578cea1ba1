/*
 * Turns each list of Bluetooth devices into card readers by matching it against stored entries
 * keyed by address. Stored entries whose address is missing from the current list are deleted on
 * each emission. save and delete write to that same storage, using the Bluetooth identifier as the
 * key.
 */
package com.shopify.cardreader.internal

import android.bluetooth.BluetoothDevice
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.ConnectionInterface
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class BondedCardReaderRegistry(
    private val cardReaderEntryStorage: CardReaderEntryStorage,
    private val cardReaderFactory: CardReaderFactory,
    bluetoothDeviceProvider: BluetoothDeviceProvider,
) {

    /**
     * The map runs again for every upstream emission, so the storage purge happens each time the
     * flow is collected and the device list changes.
     */
    private val bondedCardReaders: Flow<List<CardReader>> =
        bluetoothDeviceProvider.bluetoothDevices.map { bluetoothDevices ->
            val bondedDevices = bluetoothDevices.associateBy { device -> device.address }
            val cardReaders = generateBondedCardReaders(bondedDevices)
            // Keep a single card reader per Bluetooth identifier
            cardReaders.associateBy { cardReader ->
                (cardReader.connectionInterface as ConnectionInterface.Bluetooth).identifier
            }.toMutableMap().values.toList()
        }

    fun getBondedCardReaders(): Flow<List<CardReader>> = bondedCardReaders

    internal fun generateBondedCardReaders(bondedDevices: Map<String, BluetoothDevice>): List<CardReader> {
        // Entries are split by whether their address belongs to a current device; a group with no
        // entries has no key, so either lookup below can be null.
        val entriesByBonded = cardReaderEntryStorage.getAll()
            .groupBy { cardReaderEntry ->
                cardReaderEntry.address in bondedDevices.keys
            }
        val bondedCardReaders = entriesByBonded[true]
        val nonBondedCardReaders = entriesByBonded[false]

        nonBondedCardReaders?.purge()

        // The !! relies on the true group holding only addresses that are keys of bondedDevices.
        // Example: stored A and B with devices {A} gives B purged and one reader for A.
        return bondedCardReaders?.map { cardReaderEntry ->
            cardReaderFactory.from(
                bondedDevices[cardReaderEntry.address]!!,
                cardReaderEntry.lastConnectedTimestamp,
            )
        } ?: emptyList()
    }

    private fun List<CardReaderEntry>.purge() {
        for (cardReaderEntry in this) {
            cardReaderEntryStorage.set(cardReaderEntry.address, null)
        }
    }

    fun save(cardReader: CardReader) {
        // A reader without a Bluetooth interface cannot be stored and fails with
        // IllegalArgumentException.
        val address = (cardReader.connectionInterface as? ConnectionInterface.Bluetooth)?.identifier
            ?: throw IllegalArgumentException("Can't save card reader without address: $cardReader")

        cardReaderEntryStorage.set(
            address,
            CardReaderEntry(address, cardReader.lastConnectedTimestamp),
        )
    }

    /**
     * Setting null removes the entry, as purge does.
     */
    fun delete(address: String) {
        cardReaderEntryStorage.set(address, null)
    }
}
