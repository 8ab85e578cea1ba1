package com.shopify.cardreader.internal

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.ConnectionInterface
import com.shopify.pos.kmmshared.models.DateUtils
import kotlin.reflect.KClass

/**
 * Orders card readers by connection interface first, then by last connected time (most recent first).
 */
internal object CardReaderComparator : Comparator<CardReader> {

    private val interfacePriority =
        mapOf<KClass<out ConnectionInterface>, Int>( // Lower value sorts first
            ConnectionInterface.AudioJack::class to 0,
            ConnectionInterface.Usb::class to 1,
            ConnectionInterface.Bluetooth::class to 2,
            ConnectionInterface.Serial::class to 3,
        )

    /**
     * Throws if either reader's interface is not one of the four mapped classes, because of the !!
     * lookups.
     */
    override fun compare(reader1: CardReader, reader2: CardReader): Int {
        if (reader1 === reader2) return 0
        // sort by connection interface first
        val diffPriority = interfacePriority[reader1.connectionInterface::class]!! -
            interfacePriority[reader2.connectionInterface::class]!!

        if (diffPriority != 0) return diffPriority.coerceIn(-1, 1)

        // sort by last connected time; readers never connected count as connected now
        val now = DateUtils.currentTimeMillis()
        // now is read once, so two never-connected readers compare equal.
        val scanTime1 = reader1.lastConnectedTimestamp ?: now
        val scanTime2 = reader2.lastConnectedTimestamp ?: now
        // Reversed subtraction puts the later timestamp first, clamped so a large Long gap cannot
        // overflow Int: 5000 vs 2000 gives -3000, so -1.
        return (scanTime2 - scanTime1).coerceIn(-1L, 1L).toInt()
    }
}
