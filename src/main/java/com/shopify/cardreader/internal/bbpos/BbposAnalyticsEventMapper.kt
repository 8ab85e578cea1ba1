/*
 * Turns events from the BBPOS wrapper into the library's AnalyticsEvent types. Each mapper returns
 * null for events it does not handle, so a caller can drop those. One mapper covers reader-level
 * errors. The other covers steps of a payment, tagging each result with the reader and a
 * caller-supplied token.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.AnalyticsEvent
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.DRIVER_NAME_BBPOS
import com.shopify.pos.bbposwrapper.BbposAnalyticsEvent

internal interface BbposAnalyticsEventMapper {
  fun map(bbposAnalyticsEvent: BbposAnalyticsEvent): AnalyticsEvent?

  class CardReaderEventMapper(private val cardReader: CardReader) : BbposAnalyticsEventMapper {
    // Narrows the return type to AnalyticsEvent.Error?. Only the Error variant is translated,
    // copying its name and message and marking the driver as BBPOS.
    override fun map(bbposAnalyticsEvent: BbposAnalyticsEvent): AnalyticsEvent.Error? {
      return when (bbposAnalyticsEvent) {
        is BbposAnalyticsEvent.Error -> AnalyticsEvent.Error(
          cardReader = cardReader,
          name = bbposAnalyticsEvent.name,
          message = bbposAnalyticsEvent.message,
          driverName = DRIVER_NAME_BBPOS
        )
        else -> null
      }
    }
  }

  /**
   * The same uniqueToken goes into every event this instance emits, so one instance per payment
   * keeps its events grouped under one token.
   */
  class PaymentSessionEventMapper(private val cardReader: CardReader, private val uniqueToken: String) : BbposAnalyticsEventMapper {
    override fun map(bbposAnalyticsEvent: BbposAnalyticsEvent): AnalyticsEvent.AnalyticsTransactionStatusEvent? {
      // Branches compare by equality against singleton events. Some names change on the way, for
      // example TooManyTaps becomes TapAttemptsExceeded. Error events and any other unlisted
      // events give null here.
      return when (bbposAnalyticsEvent) {
        BbposAnalyticsEvent.RemoveCardRequested -> AnalyticsEvent.AnalyticsTransactionStatusEvent.RemoveCardRequested(cardReader, uniqueToken)
        BbposAnalyticsEvent.TooManyTaps -> AnalyticsEvent.AnalyticsTransactionStatusEvent.TapAttemptsExceeded(cardReader, uniqueToken)
        BbposAnalyticsEvent.CardBlocked -> AnalyticsEvent.AnalyticsTransactionStatusEvent.CardBlocked(cardReader, uniqueToken)
        BbposAnalyticsEvent.CardRemovedAfterPayment -> AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedAfterPayment(cardReader, uniqueToken)
        BbposAnalyticsEvent.FallbackUnableToReadChip -> AnalyticsEvent.AnalyticsTransactionStatusEvent.FallbackUnableToReadChip(cardReader, uniqueToken)
        BbposAnalyticsEvent.FallbackUnsupportedChip -> AnalyticsEvent.AnalyticsTransactionStatusEvent.FallbackUnsupportedChip(cardReader, uniqueToken)
        BbposAnalyticsEvent.PinEntryRequested -> AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntryRequested(cardReader, uniqueToken)
        BbposAnalyticsEvent.PinEntrySuccess -> AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntrySuccess(cardReader, uniqueToken)
        BbposAnalyticsEvent.PinEntryFailed -> AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntryFailed(cardReader, uniqueToken)
        else -> null
      }
    }
  }
}
