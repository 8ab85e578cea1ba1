/*
 * Collects a receipt destination (email or phone) from the customer. onCreate reads the option
 * type and default text from the arguments, builds the view model through
 * ReceiptInputViewModelFactory and injects it. onCreateView sends the typing message and inflates
 * the form. onViewCreated makes the view model the form's delegate and renders each non-null
 * ReceiptInputViewData. The lateinit fields set in onCreate must be assigned before the later
 * lifecycle calls use them.
 */
package com.shopify.pos.customerview.receipt.delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.shopify.livedataktx.nonNull
import com.shopify.livedataktx.observe
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.app.hideStatusBar
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.view.customerinput.CustomerInputForm
import com.shopify.pos.customerview.view.customerinput.CustomerInputMode
import com.shopify.pos.customerview.view.customerinput.CustomerInputType
import toothpick.Toothpick

internal class ReceiptInputFragment() : Fragment() {

  companion object {
    private const val ARG_RECEIPT_METHOD = "ARG_RECEIPT_METHOD"
    private const val ARG_DEFAULT_FIELD_VALUE = "ARG_DEFAULT_FIELD_VALUE"

    /**
     * The type is stored as a string and parsed back with valueOf in onCreate, so the two must
     * agree.
     */
    fun newInstance(receiptOptionType: ReceiptOptionType, defaultInputText: String = "") = ReceiptInputFragment().apply {
      arguments = bundleOf(
        ARG_RECEIPT_METHOD to receiptOptionType.toString(),
        ARG_DEFAULT_FIELD_VALUE to defaultInputText
      )
    }
  }

  private lateinit var viewModel: ReceiptInputViewModel
  private lateinit var receiptOptionType: ReceiptOptionType
  lateinit var customerInputForm: CustomerInputForm

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activity?.hideStatusBar()

    // Throws if the argument is missing or names no ReceiptOptionType constant, as when the
    // fragment is built without newInstance.
    receiptOptionType = ReceiptOptionType.valueOf(
      arguments?.getString(ARG_RECEIPT_METHOD) ?: ""
    )
    val defaultValue = arguments?.getString(ARG_DEFAULT_FIELD_VALUE)
    viewModel = ViewModelProvider(
      this, ReceiptInputViewModelFactory(defaultValue)
    )[ReceiptInputViewModel::class.java]

    // Injects the view model's members using the scope opened for the application.
    Toothpick.inject(viewModel, Toothpick.openScopes(activity?.application))
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    viewModel.sendCustomerTypingMessage(receiptOptionType)

    customerInputForm = inflater.inflate(
      R.layout.view_customer_input_form,
      container,
      false
    ) as CustomerInputForm

    return customerInputForm
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Any option type other than EMAIL falls back to SMS input.
    val customerInputType = if (receiptOptionType == ReceiptOptionType.EMAIL)
      CustomerInputType.EMAIL else CustomerInputType.SMS

    customerInputForm.setCustomerInputFormDelegate(
      viewModel,
      CustomerInputMode.RECEIPT(customerInputType)
    )

    // Bound to the view lifecycle, so rendering stops when the view is destroyed; null emissions
    // are skipped.
    viewModel.viewLiveData.nonNull().observe(viewLifecycleOwner) { viewData -> onViewDataUpdated(viewData) }
  }

  private fun onViewDataUpdated(viewData: ReceiptInputViewData) {
    // A known value fills the field; an empty one leaves the field enabled for typing.
    if (viewData.fieldValue.isNotEmpty()) {
      customerInputForm.setInputFieldText(viewData.fieldValue, false)
    } else {
      customerInputForm.enableInputField()
    }

    if (viewData.editActionAvailable) {
      customerInputForm.showEditButton()
    } else {
      customerInputForm.hideEditButton()
    }

    customerInputForm.toggleSubmitButton(viewData.submitActionEnabled)
  }
}
