/*
 * Displays a customer input form in marketing mode and hands its confirm action to a
 * CustomerMarketingViewModel. onCreate injects viewModelFactory from the application's Toothpick
 * scope, and onCreateView stores the inflated form. Both lateinit fields are therefore set before
 * onViewCreated reads them to build the ViewModel and register it as the form's delegate.
 */
package com.shopify.pos.customerview.emailcapture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.app.hideStatusBar
import com.shopify.pos.customerview.view.customerinput.CustomerInputForm
import com.shopify.pos.customerview.view.customerinput.CustomerInputMode

import javax.inject.Inject

import toothpick.Toothpick

class CustomerMarketingFragment : Fragment() {

    @Inject lateinit var viewModelFactory: CustomerMarketingViewModel.Factory

    private lateinit var customerInputForm: CustomerInputForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.hideStatusBar()
        activity?.let {
            val scope = Toothpick.openScopes(it.application)
            Toothpick.inject(this, scope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout's root must be a CustomerInputForm or this cast throws; attachToRoot is false
        // because the fragment manager adds the returned view itself.
        val view = inflater.inflate(R.layout.view_customer_input_form, container, false) as CustomerInputForm
        customerInputForm = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(this, viewModelFactory).get(CustomerMarketingViewModel::class.java)
        customerInputForm.setCustomerInputFormDelegate(
            viewModel,
            CustomerInputMode.MARKETING()
        )
    }
}
