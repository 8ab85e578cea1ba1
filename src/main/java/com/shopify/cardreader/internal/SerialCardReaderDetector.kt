/*
 * Reports one attached serial card reader when the device manufacturer is "bbpos", and reports
 * nothing otherwise.
 */
package com.shopify.cardreader.internal

import com.shopify.cardreader.CardReaderAttachmentEvent
import com.shopify.cardreader.CardReaderDetector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.produceIn

/**
 * The manufacturer string for BBPOS devices.
 */
private const val MANUFACTURER_BBPOS = "bbpos"

internal class SerialCardReaderDetector(
    deviceManufacturer: String,
    cardReaderFactory: CardReaderFactory,
    producerScope: CoroutineScope
) : CardReaderDetector {
    /**
     * The match is case-sensitive, so "BBPOS" is not treated as a serial device.
     */
    private val isSerialDevice = deviceManufacturer == MANUFACTURER_BBPOS

    /**
     * The flow becomes a channel once, at construction, in producerScope; every subscribe call
     * returns that same channel, so its single event goes to only one receiver.
     */
    private val channel = (if (isSerialDevice) {
        flowOf(CardReaderAttachmentEvent(cardReaderFactory.serial(), true))
    } else {
        emptyFlow()
    }).produceIn(producerScope)

    override fun subscribe(): ReceiveChannel<CardReaderAttachmentEvent> {
        return channel
    }
}
