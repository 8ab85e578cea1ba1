/*
 * Validates a single email or phone entry typed by the customer and hands it to a delegate when
 * submit is pressed. The host calls setCustomerInputFormDelegate first, which picks the mode and
 * sets the title, keyboard and hint. Until then the form behaves as a marketing email form with no
 * delegate, so submits are checked but go nowhere. Typing clears any shown error and enables
 * submit only for non-blank text. On submit the text is trimmed and validated by mode, and then
 * either an error message is shown or the delegate is called.
 */
package com.shopify.pos.customerview.view.customerinput

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.shopify.pos.customerview.R

/**
 * An empty string fails at once. Otherwise matches() requires the whole string to fit the
 * platform's email pattern, not just part of it.
 */
fun String.isValidEmail(): Boolean {
    return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Uses the same rule as the email check but with the platform's phone pattern, which also accepts
 * separators such as spaces, dashes, dots and parentheses.
 */
fun String.isValidPhone(): Boolean {
    return isNotEmpty() && Patterns.PHONE.matcher(this).matches()
}

/**
 * The email or phone number form of receipt delivery and email capture: the input is checked for
 * its mode's type and handed to the delegate on submit.
 */
class CustomerInputForm(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), CustomerInputFormContract.View {

    private var delegate: CustomerInputFormContract.Delegate? = null
    /**
     * This default applies until a delegate is set. Its type is email, so a submit made before
     * setup is validated as an email.
     */
    private var inputMode: CustomerInputMode = CustomerInputMode.MARKETING()

    /**
     * These getters look up the view on every access instead of caching it. They only resolve once
     * the layout's children exist, which is from onFinishInflate onward.
     */
    private val inputField: EditText get() = findViewById(R.id.customerInputEditText)
    private val errorTextView: TextView get() = findViewById(R.id.customerInputErrorTextView)
    private val editButton: Button get() = findViewById(R.id.customerInputEditButton)
    private val submitButton: Button get() = findViewById(R.id.customerInputSubmitButton)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Any edit hides the previous error. Text that is blank or only whitespace keeps submit
        // disabled.
        inputField.doAfterTextChanged {
            showError(CustomerInputError.NONE)
            toggleSubmitButton(!it.isNullOrBlank())
        }
        // The edit button unlocks a field that setInputFieldText disabled, then hides itself.
        editButton.setOnClickListener {
            enableInputField()
            hideEditButton()
        }
        submitButton.setOnClickListener { submit() }
    }

    override fun setCustomerInputFormDelegate(
        customerInputFormDelegate: CustomerInputFormContract.Delegate,
        inputMode: CustomerInputMode
    ) {
        delegate = customerInputFormDelegate
        this.inputMode = inputMode
        // Marketing mode always gets the marketing title, whatever its type. Among receipt modes,
        // email gets the email title and SMS gets the SMS one.
        findViewById<TextView>(R.id.customerInputTitleTextView).setText(
            when {
                inputMode is CustomerInputMode.MARKETING -> R.string.customer_input_marketing_title
                inputMode.inputType == CustomerInputType.EMAIL -> R.string.customer_input_receipt_email_title
                else -> R.string.customer_input_receipt_sms_title
            }
        )
        // SMS mode falls through to the phone keyboard and the phone hint.
        if (inputMode.inputType == CustomerInputType.EMAIL) {
            inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            inputField.setHint(R.string.customer_input_email_hint)
        } else {
            inputField.inputType = InputType.TYPE_CLASS_PHONE
            inputField.setHint(R.string.customer_input_phone_hint)
        }
    }

    override fun enableInputField() {
        inputField.isEnabled = true
        inputField.requestFocus()
    }

    override fun hideEditButton() {
        editButton.visibility = View.GONE
    }

    override fun showEditButton() {
        editButton.visibility = View.VISIBLE
    }

    override fun toggleSubmitButton(enabled: Boolean) {
        submitButton.isEnabled = enabled
    }

    /**
     * Prefills a value and disables the field until enableInputField runs, for example from the
     * edit button. The contract defaults submitEnabled to true.
     */
    override fun setInputFieldText(text: String, submitEnabled: Boolean) {
        inputField.setText(text)
        inputField.isEnabled = false
        toggleSubmitButton(submitEnabled)
    }

    private fun submit() {
        val input = inputField.text.toString().trim()
        val error = when {
            inputMode.inputType == CustomerInputType.EMAIL && !input.isValidEmail() -> CustomerInputError.EMAIL_INVALID
            inputMode.inputType == CustomerInputType.SMS && !input.isValidPhone() -> CustomerInputError.PHONE_INVALID
            else -> CustomerInputError.NONE
        }
        // The error is shown, or cleared for NONE, before the delegate runs. The delegate only
        // ever receives input that passed the check for its mode.
        showError(error)
        if (error == CustomerInputError.NONE) {
            delegate?.onConfirmButtonPressed(inputMode, input)
        }
    }

    private fun showError(error: CustomerInputError) {
        errorTextView.text = when (error) {
            CustomerInputError.EMAIL_INVALID -> context.getString(R.string.customer_input_email_invalid)
            CustomerInputError.PHONE_INVALID -> context.getString(R.string.customer_input_phone_invalid)
            CustomerInputError.NONE -> ""
        }
        // With no error, the message view is removed from the layout entirely rather than just
        // left empty.
        errorTextView.visibility = if (error == CustomerInputError.NONE) View.GONE else View.VISIBLE
    }
}
