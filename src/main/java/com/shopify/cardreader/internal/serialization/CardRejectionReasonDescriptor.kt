/*
 * Gives card rejection reasons a serializable form using kotlinx.serialization. The sealed
 * descriptor hierarchy mirrors the reason cases one to one. toDescriptor converts a reason into
 * its descriptor, turning the one case with data, the fallback entry modes, into plain strings.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.CardRejectionReason
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because the hierarchy is sealed and serializable, it is encoded polymorphically with each
 * subclass's SerialName as its type tag, so changing a SerialName changes the encoded form.
 */
@Serializable
sealed class CardRejectionReasonDescriptor {
    /**
     * Objects carry no fields, so they encode as the type tag alone.
     */
    @Serializable @SerialName("NoIccCard") object NoIccCard : CardRejectionReasonDescriptor()
    @Serializable @SerialName("NoIccCardAttemptsExceeded")
    class NoIccCardAttemptsExceeded(val fallbackEntryModes: List<String>) : CardRejectionReasonDescriptor()
    @Serializable @SerialName("NoEmvApps") object NoEmvApps : CardRejectionReasonDescriptor()
    @Serializable @SerialName("SwipedIccCard") object SwipedIccCard : CardRejectionReasonDescriptor()
    @Serializable @SerialName("SwipeFailed") object SwipeFailed : CardRejectionReasonDescriptor()
    @Serializable @SerialName("ReferToYourPaymentDevice") object ReferToYourPaymentDevice : CardRejectionReasonDescriptor()
    @Serializable @SerialName("MultipleCardsDetected") object MultipleCardsDetected : CardRejectionReasonDescriptor()
    @Serializable @SerialName("CardInReaderDetected") object CardInReaderDetected : CardRejectionReasonDescriptor()
    @Serializable @SerialName("TapFailed") object TapFailed : CardRejectionReasonDescriptor()
    @Serializable @SerialName("TapFailedCardInsertRequired") object TapFailedCardInsertRequired : CardRejectionReasonDescriptor()
}

/**
 * The when has no else branch, so it compiles only while every CardRejectionReason subtype is
 * covered. Adding a reason requires a new descriptor and a branch here.
 */
internal fun CardRejectionReason.toDescriptor(): CardRejectionReasonDescriptor = when (this) {
    is CardRejectionReason.NoIccCard -> CardRejectionReasonDescriptor.NoIccCard
    // Entry modes are stored by their enum names
    is CardRejectionReason.NoIccCardAttemptsExceeded ->
        CardRejectionReasonDescriptor.NoIccCardAttemptsExceeded(fallbackEntryModes.map { it.name })
    is CardRejectionReason.NoEmvApps -> CardRejectionReasonDescriptor.NoEmvApps
    is CardRejectionReason.SwipedIccCard -> CardRejectionReasonDescriptor.SwipedIccCard
    is CardRejectionReason.SwipeFailed -> CardRejectionReasonDescriptor.SwipeFailed
    is CardRejectionReason.ReferToYourPaymentDevice -> CardRejectionReasonDescriptor.ReferToYourPaymentDevice
    is CardRejectionReason.MultipleCardsDetected -> CardRejectionReasonDescriptor.MultipleCardsDetected
    is CardRejectionReason.CardInReaderDetected -> CardRejectionReasonDescriptor.CardInReaderDetected
    is CardRejectionReason.TapFailed -> CardRejectionReasonDescriptor.TapFailed
    is CardRejectionReason.TapFailedCardInsertRequired -> CardRejectionReasonDescriptor.TapFailedCardInsertRequired
}
