/*
 * Models every event a payment session can report as a sealed hierarchy, so a when over
 * PaymentEvent can be checked for exhaustiveness. Card events follow the reader and cardholder
 * interaction, and Payment events carry requests for processing and the outcome.
 */
package com.shopify.cardreader.internal

import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.PinEntrySource

sealed class PaymentEvent {
    sealed class Card : PaymentEvent() {
        object WaitingForCard : Card()
        object TapFailed : Card()
        object TapFailedCardInsertRequired : Card()
        object CardInserted : Card()
        class RequestApplicationSelection(val apps: List<String>) : Card()
        class RequestPinEntry(val source: PinEntrySource) : Card()

        /**
         * Groups the outcomes of a PIN entry so they can be matched together or one by one.
         */
        sealed class PinEntryResult : Card() {
            object Successful : PinEntryResult()
            object Cancelled : PinEntryResult()
            object Timeout : PinEntryResult()
            object Incorrect : PinEntryResult()
            object LastAttempt : PinEntryResult()
            object AttemptsExhausted : PinEntryResult()
        }

        object RequestCardRemoval : Card()
        object CardRemoved : Card()
        class CardSwiped(val swipeData: CardData.SwipeData) : Card()
        object SwipeFailed : Card()
        object ReadAttemptsExceeded : Card()
        object ChiplessCardInserted : Card()
        object TransactionTimeout : Card()
        object MultipleCardsDetected : Card()
        object ReferToYourPaymentDevice : Card()
    }

    sealed class Payment : PaymentEvent() {
        object MicrophonePermissionDenied : Payment()
        object NoEmvApps : Payment()
        /** A non-null parameter can be used to void the EMV transaction. */
        class PaymentDeclined(val voidEmvData: CardData.EmvData? = null) : Payment()
        class PaymentCancelled(val reason: PaymentCancellationReason) : Payment()
        /**
         * RequestSale accepts any CardData, while RequestAuth and RequestCapture need EMV data.
         */
        class RequestSale(val cardData: CardData) : Payment()
        class RequestAuth(val emvData: CardData.EmvData) : Payment()
        class RequestCapture(val emvData: CardData.EmvData) : Payment()

        /**
         * External events are Payment subtypes, so a branch matching Payment also catches them
         * unless they are handled first.
         */
        sealed class External : Payment() {
            object RequestProcessing : External()
            object Approved : External()
            object Declined : External()
            object Captured : External()
        }
    }
}
