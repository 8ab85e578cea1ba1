package com.shopify.cardreader.internal

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderManager
import com.shopify.cardreader.CryptogramNumber

internal object Analytics {

    /**
     * Forwards each event to the listener that CardReaderManager holds when the call is made.
     */
    fun <T : AnalyticsEvent> postEvent(event: T) {
        CardReaderManager.analyticsListener.onEvent(event)
    }
}

/**
 * Reports the application cryptogram a chip card generated: an ARQC (online authorisation
 * requested) or a TC (approved offline). An AAC (declined) or no cryptogram is not reported.
 */
internal fun Analytics.postApplicationCryptogramEvent(
    cardReader: CardReader,
    cryptogramType: CardData.EmvData.CryptogramType,
    acNumber: CryptogramNumber,
    uniqueToken: String,
) {
    when (cryptogramType) {
        CardData.EmvData.CryptogramType.ARQC ->
            postEvent(AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderGeneratedArqc(cardReader, acNumber, uniqueToken))
        CardData.EmvData.CryptogramType.TC ->
            postEvent(AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderGeneratedTC(cardReader, acNumber, uniqueToken))
        CardData.EmvData.CryptogramType.AAC, CardData.EmvData.CryptogramType.NONE -> Unit
    }
}
