/*
 * Builds a custom tip screen from the order amount and currency passed as arguments, hosting a
 * currency numpad as a child fragment. Each numpad change is kept in tipAmount and handed to the
 * view model. The view model's errorOnInput then sets the error text and whether confirm is
 * enabled, and confirm passes the last kept amount. onCreate calls requireArguments, which throws
 * without arguments, so newInstance is the way to create this fragment.
 */
package com.shopify.pos.customerview.tips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.shopify.pos.customerview.R
import com.shopify.pos.ui.components.controllers.ShopifyNumPadController
import com.shopify.pos.ui.components.fragments.ShopifyNumPadFragment
import com.shopify.pos.ui.components.interfaces.CustomKeyboardInputDelegate
import com.shopify.pos.ui.components.utils.InputFormattingManager
import toothpick.Toothpick

/**
 * The custom tip screen: a currency numpad, checked against the amount by TipCustomViewModel, and a
 * button that sends the tip to the POS.
 */
class TipCustomFragment : Fragment(), CustomKeyboardInputDelegate {

    private lateinit var viewModel: TipCustomViewModel
    /**
     * This is the last value the numpad reported, empty until the first change. The confirm click
     * sends this value rather than reading the numpad.
     */
    private var tipAmount = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Missing arguments become empty strings, not null.
        viewModel = ViewModelProvider(
            this,
            TipCustomViewModel.CustomTipViewModelFactory(args.getString(ARG_AMOUNT, ""), args.getString(ARG_CURRENCY, ""))
        )[TipCustomViewModel::class.java]
        // The view model is injected here, not the fragment. ViewModelProvider hands back the same
        // instance after recreation, so that instance is injected again on each onCreate.
        Toothpick.inject(viewModel, Toothpick.openScopes(requireActivity().application))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tip_custom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A numpad the child fragment manager restored is reused, so a recreated view does not get
        // a second one. Only a newly made numpad gets the currency arguments.
        val numPad = childFragmentManager.findFragmentById(R.id.customTipNumPadContainer) as? ShopifyNumPadFragment
            ?: ShopifyNumPadFragment().also {
                it.arguments = bundleOf(
                    ShopifyNumPadController.KEY_INPUT_TYPE to InputFormattingManager.InputType.CURRENCY.toString(),
                    ShopifyNumPadController.KEY_CURRENCY to viewModel.currency
                )
                // commitNow adds the numpad synchronously, so the lines below can register with it
                // straight away.
                childFragmentManager.beginTransaction().add(R.id.customTipNumPadContainer, it).commitNow()
            }
        // The delegate is set two ways because the numpad's view may or may not exist yet. The
        // listener covers a view created later, and the direct call covers one that already
        // exists.
        numPad.setViewInitializedListener { it.setDelegate(this) }
        if (numPad.view != null) numPad.setDelegate(this)

        val confirmButton = view.findViewById<Button>(R.id.customTipConfirmButton)
        confirmButton.setOnClickListener { viewModel.onTipSelected(tipAmount) }
        // The over-maximum message quotes viewModel.amount. NONE and any other error show empty
        // text.
        viewModel.errorOnInput.observe(viewLifecycleOwner) { error ->
            val errorTextView = view.findViewById<TextView>(R.id.customTipErrorTextView)
            errorTextView.text = when (error) {
                CustomTipError.TIP_OVER_MAXIMUM_AMOUNT -> getString(R.string.custom_tip_over_maximum, viewModel.amount)
                CustomTipError.EMPTY_TIP_AMOUNT -> getString(R.string.custom_tip_empty)
                else -> ""
            }
            // INVISIBLE keeps the error's space in the layout, unlike GONE, so nothing moves when
            // an error appears.
            errorTextView.visibility = if (error == CustomTipError.NONE) View.INVISIBLE else View.VISIBLE
            // Only NONE enables confirm.
            confirmButton.isEnabled = error == CustomTipError.NONE
        }
    }

    /**
     * The value is stored before it is validated, so confirm sends the same value the last
     * validation saw.
     */
    override fun valueUpdated(updatedValue: String) {
        tipAmount = updatedValue
        viewModel.onTipChanged(updatedValue)
    }

    companion object {
        private const val ARG_AMOUNT = "ARG_AMOUNT"
        private const val ARG_CURRENCY = "ARG_CURRENCY"

        /**
         * The amount and currency code reach the view model through the arguments bundle, which
         * the fragment keeps across recreation.
         */
        fun newInstance(amount: String, currencyCode: String) = TipCustomFragment().apply {
            arguments = bundleOf(ARG_AMOUNT to amount, ARG_CURRENCY to currencyCode)
        }
    }
}
