/*
 * Defines both sides of the customer input form: the view operations a controller can drive, and
 * the delegate callback the form calls with accepted input.
 */
package com.shopify.pos.customerview.view.customerinput

interface CustomerInputFormContract {
    interface View {
        fun enableInputField()
        fun setCustomerInputFormDelegate(
            customerInputFormDelegate: CustomerInputFormContract.Delegate,
            inputMode: CustomerInputMode
        )
        fun hideEditButton()
        fun showEditButton()
        fun toggleSubmitButton(enabled: Boolean)
        /**
         * Because submitEnabled defaults to true, prefilled text can be submitted as it is.
         */
        fun setInputFieldText(text: String, submitEnabled: Boolean = true)
    }

    interface Delegate {
        fun onConfirmButtonPressed(
            inputMode: CustomerInputMode,
            input: String
        )
    }
}
