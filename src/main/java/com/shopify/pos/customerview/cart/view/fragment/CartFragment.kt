/*
 * Shows the checkout cart on the customer-facing screen by watching a shared global state and
 * drawing each cart carried by a CheckoutUpdated state. onCreate injects dependencies and
 * registers the observer, and onViewCreated wires the item list. The observer hands carts to
 * displayCart, which skips a repeat of the last cart and then fills totals, product rows, tax
 * lines and the discount row. Every view lookup goes through requireView, so the display methods
 * must only run while the fragment's view exists.
 */
package com.shopify.pos.customerview.cart.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.app.BugsnagUtils
import com.shopify.pos.customerview.cart.view.CartView
import com.shopify.pos.customerview.cart.view.adapter.CartItemsAdapter
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.state.StateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import com.shopify.pos.customerview.state.StateManager.GlobalState.CheckoutUpdated
import javax.inject.Inject
import timber.log.Timber
import toothpick.Toothpick

/**
 * Implementing CartView lets the state observer below pass carts straight to displayCart.
 */
class CartFragment : Fragment(), CartView {

    /**
     * Filled by Toothpick in onCreate; reading it before injection throws, because it is lateinit.
     */
    @Inject
    lateinit var stateManager: StateManager

    private val itemsAdapter: CartItemsAdapter = CartItemsAdapter()
    /**
     * Last cart drawn, kept for the equality check in displayCart; it starts null, so the first
     * cart always draws.
     */
    private var currentCart: Message.Client.Checkout.Cart? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before the next line, which reads stateManager.
        Toothpick.inject(this, Toothpick.openScopes(activity?.application))
        stateManager.globalState.observe(this, stateObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager and the adapter go on the same RecyclerView; the adapter is created
        // with the fragment and only given new data later.
        requireView().findViewById<RecyclerView>(R.id.cartItemsRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
        }

        requireView().findViewById<RecyclerView>(R.id.cartItemsRecyclerView).apply {
            adapter = itemsAdapter
        }

        // The item-count label is made visible here and gets its text in displayCartTotals.
        requireView().findViewById<TextView>(R.id.cartTotalItemQtyLabelTextView).apply {
            visibility = View.VISIBLE
        }
    }

    override fun displayCart(cart: Message.Client.Checkout.Cart) {
        // A cart equal to the one already shown returns early, so nothing is redrawn or scrolled.
        if (cart == currentCart) return

        currentCart = cart

        // The Boolean results of these display methods are ignored here.
        displayCartTotals(cart)
        displayProductsList(cart)
        displayTax(cart)
        displayDiscount(cart)
    }

    private fun displayProductsList(cart: Message.Client.Checkout.Cart) {
        itemsAdapter.updateDataset(cart.products)
        // The list jumps back to the first row each time a new product list is loaded.
        requireView().findViewById<RecyclerView>(R.id.cartItemsRecyclerView).smoothScrollToPosition(0)
    }

    private fun displayCartTotals(cart: Message.Client.Checkout.Cart): Boolean {
        requireView().findViewById<TextView>(R.id.cartTotalAmountTextView).text = cart.total

        // Sums the quantities of all products, so products with quantities 2 and 3 show "5".
        requireView().findViewById<TextView>(R.id.cartTotalItemQtyLabelTextView).text =
            cart.products.sumBy { it.quantity.toInt() }.toString()

        // Any non-null taxes value, even an empty list, makes the label read total; only null
        // makes it read subtotal.
        return if (cart.taxes != null) {
            requireView().findViewById<TextView>(R.id.cartTotalLabelTextView).text =
                getString(R.string.total)
            true
        } else {
            requireView().findViewById<TextView>(R.id.cartTotalLabelTextView).text =
                getString(R.string.subtotal)
            false
        }
    }

    private fun displayTax(cart: Message.Client.Checkout.Cart): Boolean {
        // The tax block is shown only for a non-null, non-empty list; null or empty hides it in
        // the else branch.
        if (cart.taxes?.isNotEmpty() == true) {
            while (requireView().findViewById<LinearLayout>(R.id.cartTaxInfoContainer).childCount > (cart.taxes?.size
                    ?: 0)
            ) {
                requireView().findViewById<LinearLayout>(R.id.cartTaxInfoContainer).removeViewAt(0)
            }

            requireView().findViewById<LinearLayout>(R.id.cartTaxInfoContainer).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.cartTaxInfoContainer).visibility =
                View.VISIBLE

            // Since the container was just emptied, each index is at least childCount, so every
            // tax gets a fresh row: with two taxes, idx 0 sees 0 children and inflates, and idx 1
            // sees 1 and inflates again.
            cart.taxes?.forEachIndexed { idx, tax ->
                val taxLine = if (idx < requireView().findViewById<LinearLayout>(R.id.cartTaxInfoContainer).childCount) {
                    requireView().findViewById<LinearLayout>(R.id.cartTaxInfoContainer).getChildAt(idx)
                } else {
                    addNewTaxLine(requireView().findViewById(R.id.cartTaxInfoContainer))
                }

                // A tax missing either its label or its percentage falls back to the plain tax
                // string.
                if (tax.label.isNullOrEmpty() || tax.percentage.isNullOrEmpty()) {
                    taxLine.findViewById<TextView>(R.id.cartBottomSheetTaxLabelTextView).text =
                        getString(R.string.tax)
                } else {
                    taxLine.findViewById<TextView>(R.id.cartBottomSheetTaxLabelTextView).text =
                        String.format(getString(R.string.tax_label_template), tax.label, tax.percentage)
                }

                taxLine.findViewById<TextView>(R.id.cartBottomSheetTaxAmountTextView).text =
                    tax.amount
            }

            return true
        } else {
            requireView().findViewById<LinearLayout>(R.id.cartTaxInfoContainer).visibility =
                View.GONE

            return false
        }
    }

    private fun addNewTaxLine(container: ViewGroup): View {
        // With attachToRoot true, inflate returns the container rather than the new row, so the
        // row is taken as the container's last child.
        LayoutInflater.from(activity)
            .inflate(R.layout.row_cart_tax_line, container, true)

        return container.getChildAt(container.childCount - 1)
    }

    private fun displayDiscount(cart: Message.Client.Checkout.Cart): Boolean {
        // The discount row appears only when an amount is present; the percentage decides which
        // label template is used.
        if (cart.discountAmount != null) {
            requireView().findViewById<RelativeLayout>(R.id.cartDiscountInfoContainer).visibility =
                View.VISIBLE

            if (cart.discountPercentage != null) {
                requireView().findViewById<TextView>(R.id.cartDiscountLabelTextView).text =
                    String.format(getString(R.string.discount_label_percent_template), cart.discountPercentage)
            } else {
                requireView().findViewById<TextView>(R.id.cartDiscountLabelTextView).text =
                    String.format(getString(R.string.discount_label), cart.discountPercentage)
            }

            requireView().findViewById<TextView>(R.id.cartDiscountAmountTextView).text =
                String.format(getString(R.string.discount_amount), cart.discountAmount)

            return true
        } else {
            requireView().findViewById<RelativeLayout>(R.id.cartDiscountInfoContainer).visibility =
                View.GONE

            return false
        }
    }

    /**
     * Only CheckoutUpdated states change the screen; every other state is just logged.
     */
    private val stateObserver = object : Observer<GlobalState> {
        override fun onChanged(state: GlobalState) {
            Timber.d("[CV STATE] State changed to: %s", state)
            when (state) {
                is CheckoutUpdated -> {
                    // The store name is recorded for error reports before the cart is drawn.
                    BugsnagUtils.setShop(state.cart.storeInfo.storeName)
                    displayCart(state.cart)
                }
                else -> {}
            }
        }
    }
}
