/*
 * Exercises CustomerInputForm inflated in a plain activity by typing into its field, pressing
 * submit, and checking the error view and which inputs reach the delegate. An invalid email or
 * phone number shows the matching error string and passes nothing on. A valid email loses its
 * surrounding spaces before the delegate gets it. A prefilled number with the edit button shown
 * keeps the field and submit disabled until edit is pressed.
 */
package com.shopify.pos.customerview.view.customerinput

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerInputFormTest {

    init {
        // The app's first activity starts its server, which keeps its key in the Android keystore.
        AndroidKeyStoreStandIn.install()
    }

    /**
     * Kotlin runs init blocks and property initialisers in declaration order, so the keystore is
     * installed before this activity is created.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val form = LayoutInflater.from(activity).inflate(R.layout.view_customer_input_form, null) as CustomerInputForm
    private val submitted = mutableListOf<String>()
    private val delegate = object : CustomerInputFormContract.Delegate {
        override fun onConfirmButtonPressed(inputMode: CustomerInputMode, input: String) { submitted += input }
    }

    private fun submit(text: String) {
        form.findViewById<EditText>(R.id.customerInputEditText).setText(text)
        form.findViewById<Button>(R.id.customerInputSubmitButton).performClick()
    }

    /**
     * A getter, so the view is looked up again on each read.
     */
    private val error get() = form.findViewById<TextView>(R.id.customerInputErrorTextView)

    @Test
    fun anInvalidEmailShowsTheErrorAndIsNotHandedOnAValidOneIs() {
        form.setCustomerInputFormDelegate(delegate, CustomerInputMode.RECEIPT(CustomerInputType.EMAIL))

        submit("jane.doe@")
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.customer_input_email_invalid), error.text.toString())
        assertTrue(submitted.isEmpty())

        // The surrounding spaces must not make the email invalid, and the delegate receives the
        // trimmed address while the error is hidden again.
        submit(" jane.doe@mail.example ")
        assertEquals(View.GONE, error.visibility)
        assertEquals(listOf("jane.doe@mail.example"), submitted)
    }

    @Test
    fun aPhoneFormRejectsLettersAndAPrefilledValueIsLockedUntilEdit() {
        form.setCustomerInputFormDelegate(delegate, CustomerInputMode.RECEIPT(CustomerInputType.SMS))
        submit("call me")
        assertEquals(activity.getString(R.string.customer_input_phone_invalid), error.text.toString())

        form.setInputFieldText("5558885555", false)
        form.showEditButton()
        val field = form.findViewById<EditText>(R.id.customerInputEditText)
        assertFalse(field.isEnabled)
        assertFalse(form.findViewById<Button>(R.id.customerInputSubmitButton).isEnabled)
        form.findViewById<Button>(R.id.customerInputEditButton).performClick()
        assertTrue(field.isEnabled)
        assertEquals(View.GONE, form.findViewById<Button>(R.id.customerInputEditButton).visibility)
        // Unlocking the field submits nothing on its own.
        assertTrue(submitted.isEmpty())
    }
}
