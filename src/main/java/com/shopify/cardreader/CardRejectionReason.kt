/*
 * Lists the reasons a card can be refused during a read. Only the two class cases carry data;
 * every other case is a singleton object.
 */
package com.shopify.cardreader

sealed class CardRejectionReason {
    /**
     * `attempt` is internal, so code outside this module sees only the type.
     */
    class NoIccCard internal constructor(internal val attempt: Int) : CardRejectionReason()
    /**
     * Carries the entry modes that are offered as fallback.
     */
    class NoIccCardAttemptsExceeded internal constructor(val fallbackEntryModes: Set<EntryMode>) : CardRejectionReason()
    object NoEmvApps : CardRejectionReason()
    object SwipedIccCard : CardRejectionReason()
    object SwipeFailed : CardRejectionReason()
    object ReferToYourPaymentDevice : CardRejectionReason()
    object TapFailed : CardRejectionReason()
    object TapFailedCardInsertRequired : CardRejectionReason()
    object MultipleCardsDetected : CardRejectionReason()
    object CardInReaderDetected : CardRejectionReason()
}
