/*
 * Closed set of analytics events: apart from Error, each case is a singleton object with no data,
 * so consumers can match them exhaustively with when.
 */
package com.shopify.pos.bbposwrapper

sealed class BbposAnalyticsEvent {
    /**
     * The only case that carries data; message is null when omitted.
     */
    data class Error(val name: String, val message: String? = null) : BbposAnalyticsEvent()
    object RemoveCardRequested : BbposAnalyticsEvent()
    object TooManyTaps : BbposAnalyticsEvent()
    object CardRemovedAfterPayment : BbposAnalyticsEvent()
    object CardBlocked : BbposAnalyticsEvent()
    object FallbackUnsupportedChip : BbposAnalyticsEvent()
    object FallbackUnableToReadChip : BbposAnalyticsEvent()
    object PinEntryRequested : BbposAnalyticsEvent()
    object PinEntrySuccess : BbposAnalyticsEvent()
    object PinEntryFailed : BbposAnalyticsEvent()
}
