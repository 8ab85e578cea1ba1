/*
 * Callbacks through which a smart reader payment flow asks its host for input and reports
 * progress. Each onRequest method passes a model and a callback that the listener invokes with a
 * Disposition, typed to the value that request produces: Unit, an Int, an AccountType or an
 * Amount.
 */
package com.stripe.core.hardware.paymentcollection

import com.stripe.core.currency.Amount
import com.stripe.core.hardware.emv.AccountType

interface SmartReaderListener {
    fun onRequestPinEntry(model: PinEntryModel, onCancelation: (Disposition<Unit>) -> Unit)
    fun onRequestApplicationSelection(model: ApplicationSelectionModel, onCompletion: (Disposition<Int>) -> Unit)
    fun onRequestAccountTypeSelection(model: AccountTypeSelectionModel, onCompletion: (Disposition<AccountType>) -> Unit)
    fun onRequestCardRemoval(model: RemoveCardModel, onCancelation: (Disposition<Unit>) -> Unit)
    fun onRequestPaymentMethodCollection(model: CollectionModel, onCancelation: (Disposition<Unit>) -> Unit)
    fun onRequestTippingSelection(model: TippingSelectionModel, onCompletion: (Disposition<Amount>) -> Unit)

    /**
     * Notifications that take no reply callback.
     */
    fun onCollectionComplete()
    fun onProcessing()
    fun onCardStateUpdate(cardState: ContactCardSlotState)
    fun onFatalError(model: FatalErrorModel)
}
