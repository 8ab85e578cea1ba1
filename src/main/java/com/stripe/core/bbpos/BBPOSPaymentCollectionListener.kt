/*
 * Translates callbacks from the BBPOS reader controller into calls on a PaymentEventReceiver.
 * Along the way it turns reader-specific enums and data tables into the hardware-neutral types
 * that receiver takes. The class extends an empty base listener, so only the callbacks overridden
 * here do anything. Most of them log the event and forward it, sometimes after mapping it to a
 * contact slot state or a mag stripe result. The receiver sits behind a Lazy and is only obtained
 * when a callback first forwards an event, not when this singleton is constructed.
 */
package com.stripe.core.bbpos

import android.util.Log
import com.stripe.bbpos.bbdevice.BBDeviceController.CheckCardMode
import com.stripe.bbpos.bbdevice.BBDeviceController.CheckCardResult
import com.stripe.bbpos.bbdevice.BBDeviceController.DisplayText
import com.stripe.bbpos.bbdevice.BBDeviceController.PinEntryResult
import com.stripe.bbpos.bbdevice.BBDeviceController.PinEntrySource
import com.stripe.bbpos.bbdevice.BBDeviceController.TransactionResult
import com.stripe.core.bbpos.emv.CheckCardModeConverter
import com.stripe.core.hardware.magstripe.MagStripeReadFailure
import com.stripe.core.hardware.paymentcollection.ContactCardSlotState
import com.stripe.core.hardware.paymentcollection.PaymentEventReceiver
import dagger.Lazy
import java.util.ArrayList
import java.util.Hashtable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Receives events from the card reader hardware and passes them to [paymentEventReceiver].
 */
@Singleton
internal class BBPOSPaymentCollectionListener @Inject constructor(
    private val lazyPaymentEventReceiver: Lazy<PaymentEventReceiver>
) : BBPOSEmptyControllerListener() {
    /**
     * Each access calls Lazy.get(), and dagger's Lazy hands back the same instance after the first
     * call.
     */
    private val paymentEventReceiver: PaymentEventReceiver
        get() = lazyPaymentEventReceiver.get()

    override fun onWaitingForCard(checkCardMode: CheckCardMode) {
        Log.i(TAG, "onWaitingForCard $checkCardMode")
        // The CheckCardModeConverter extension maps the controller's check card mode to the
        // receiver's reader configuration type.
        paymentEventReceiver.onReaderTypesChanged(with(CheckCardModeConverter) { checkCardMode.toReaderConfiguration() })
    }

    override fun onReturnCheckCardResult(checkCardResult: CheckCardResult, cardData: Hashtable<String, String>) {
        Log.i(TAG, "onReturnCheckCardResult $checkCardResult")
        // Slot outcomes become contact slot states and swipe outcomes become onCardSwiped calls;
        // any other result, such as a tap, sends nothing to the receiver.
        when (checkCardResult) {
            CheckCardResult.NO_CARD -> paymentEventReceiver.onContactCardStateUpdate(ContactCardSlotState.EMPTY)
            CheckCardResult.INSERTED_CARD -> paymentEventReceiver.onContactCardStateUpdate(ContactCardSlotState.CARD_INSERTED_CORRECTLY)
            CheckCardResult.NOT_ICC -> paymentEventReceiver.onContactCardStateUpdate(ContactCardSlotState.CARD_INSERTED_INCORRECTLY)
            // Only this branch reads cardData, parsing it into a mag stripe read result; the other
            // results ignore the table.
            CheckCardResult.MSR -> paymentEventReceiver.onCardSwiped(BBPOSTranslation.extractMagStripeReadResult(cardData))
            CheckCardResult.BAD_SWIPE -> paymentEventReceiver.onCardSwiped(MagStripeReadFailure(MagStripeReadFailure.FailureType.BAD_SWIPE))
            // A magnetic head failure is reported with the same BAD_SWIPE failure type, so the
            // receiver sees it as an ordinary bad swipe.
            CheckCardResult.MAG_HEAD_FAIL -> paymentEventReceiver.onCardSwiped(MagStripeReadFailure(MagStripeReadFailure.FailureType.BAD_SWIPE))
            else -> {
            }
        }
    }

    override fun onReturnCancelCheckCardResult(isSuccess: Boolean) {}

    override fun onRequestSelectApplication(appList: ArrayList<String>) {
        Log.i(TAG, "onRequestSelectApplication")
        paymentEventReceiver.onRequestSelectApplication(appList)
    }

    override fun onRequestSelectAccountType() {
        Log.i(TAG, "onRequestSelectAccountType")
        paymentEventReceiver.onRequestSelectAccountType()
    }

    override fun onRequestFinalConfirm() {
        Log.i(TAG, "onRequestFinalConfirm")
        paymentEventReceiver.onRequestFinalConfirm()
    }

    override fun onRequestOnlineProcess(tlv: String) {
        Log.i(TAG, "onRequestOnlineProcess")
        // The TLV string from the reader is passed on as is for online authorisation; it is not
        // parsed here.
        paymentEventReceiver.onRequestOnlineAuthorisation(tlv)
    }

    override fun onReturnBatchData(tlv: String) {
        Log.i(TAG, "onReturnBatchData")
        // Batch data is forwarded as the transaction's final TLV blob.
        paymentEventReceiver.onReturnFinalTlvBlob(tlv)
    }

    override fun onReturnReversalData(tlv: String) {
        Log.i(TAG, "onReturnReversalData")
    }

    override fun onReturnTransactionResult(transResult: TransactionResult) {
        Log.i(TAG, "onReturnTransactionResult $transResult")
        // When the chip card is pulled mid-transaction, the empty slot is reported before the
        // transaction result itself.
        if (transResult == TransactionResult.ICC_CARD_REMOVED) {
            paymentEventReceiver.onContactCardStateUpdate(ContactCardSlotState.EMPTY)
        }
        // BBPOSTranslation maps the reader's result enum to the receiver's result type for every
        // outcome, including ICC_CARD_REMOVED.
        paymentEventReceiver.onReturnTransactionResult(BBPOSTranslation.toTransactionResult(transResult))
    }

    override fun onRequestDisplayText(displayText: DisplayText, displayTextLanguage: String) {
        Log.i(TAG, "onRequestDisplayText $displayText")
        // Display prompts double as slot signals: PROCESSING means the chip is being read, and
        // NOT_ICC_CARD means the card sits wrongly in the slot. Other prompts and the language
        // argument are ignored.
        when (displayText) {
            DisplayText.PROCESSING -> paymentEventReceiver.onContactCardStateUpdate(ContactCardSlotState.CARD_INSERTED_CORRECTLY)
            DisplayText.NOT_ICC_CARD -> paymentEventReceiver.onContactCardStateUpdate(ContactCardSlotState.CARD_INSERTED_INCORRECTLY)
            else -> {
            }
        }
    }

    override fun onRequestDisplayAsterisk(numOfAsterisk: Int) {
        Log.i(TAG, "onRequestDisplayAsterisk $numOfAsterisk")
        // The asterisk count is the number of PIN digits entered so far; it is forwarded so the
        // receiver can mirror the masked entry.
        paymentEventReceiver.onUpdatePinEntryAsteriskCount(numOfAsterisk)
    }

    override fun onRequestPinEntry(pinEntrySource: PinEntrySource) {
        Log.i(TAG, "onRequestPinEntry $pinEntrySource")
        // The pin entry source is logged but not passed on.
        paymentEventReceiver.onRequestPinEntry()
    }

    override fun onReturnPinEntryResult(pinEntryResult: PinEntryResult, pinData: Hashtable<String, String>?) {
        Log.i(TAG, "onReturnPinEntryResult $pinEntryResult")
        when (pinEntryResult) {
            // A successfully entered PIN completes entry; pinData is not read.
            PinEntryResult.ENTERED -> paymentEventReceiver.onCompletePinEntry()
            PinEntryResult.CANCEL -> TODO("PIN entry disposition type CANCEL is not yet implemented")
            PinEntryResult.TIMEOUT -> TODO("PIN entry disposition type TIMEOUT is not yet implemented")
            PinEntryResult.BYPASS -> TODO("PIN entry disposition BYPASS is not yet implemented")
            PinEntryResult.WRONG_PIN_LENGTH -> TODO("PIN entry disposition WRONG_PIN_LENGTH is not yet implemented")
            PinEntryResult.INCORRECT_PIN -> TODO("PIN entry disposition INCORRECT_PIN is not yet implemented")
            else -> {
            }
        }
    }

    override fun onReturnSetPinPadButtonsResult(isSuccess: Boolean) {
        Log.i(TAG, "onReturnSetPinPadButtonsResult $isSuccess")
    }

    companion object {
        /**
         * The class's simple name tags every log line from this listener.
         */
        private val TAG = BBPOSPaymentCollectionListener::class.simpleName
    }
}
