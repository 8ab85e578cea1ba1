/*
 * Shows the checkout's tip options in a list and opens the custom tip screen on request. onCreate
 * injects the fragment and a TipSelectionViewModel from the application scope. onCreateView then
 * watches global state: a TipSelectionStarted state stores the tip data, fills the adapter, shows
 * the cart total and chooses a layout manager. Row clicks go back through onTipOptionSelected to
 * the view model, and each customTipAmountResponse event opens a TipCustomFragment built from the
 * stored tip data.
 */
package com.shopify.pos.customerview.tips

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shopify.livedataktx.observe
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.TipOption
import com.shopify.pos.customerview.common.common.TipOptionType
import com.shopify.pos.customerview.state.StateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import toothpick.Toothpick
import javax.inject.Inject

class TipSelectionFragment : Fragment(), TipSelectionListAdapter.Listener {

    @Inject
    lateinit var stateManager: StateManager

    private var adapterTipList = TipSelectionListAdapter(this)

    /**
     * Set only by displayTipSelection; read by the landscape layout and by custom tip navigation.
     */
    private lateinit var tipData: Message.Client.Checkout.TipSelection
    private lateinit var viewModel: TipSelectionViewModel

    /**
     * Only TipSelectionStarted is handled; other global states leave the screen unchanged.
     */
    private val stateObserver = Observer<GlobalState> { globalState ->
        when (globalState) {
            is GlobalState.TipSelectionStarted -> displayTipSelection(globalState.tipData)
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scope = Toothpick.openScopes(activity?.application)
        // The view model is fetched before injection so both objects get their fields from the
        // same scope before any view exists.
        viewModel = ViewModelProvider(this).get(TipSelectionViewModel::class.java)
        Toothpick.inject(this, scope)
        Toothpick.inject(viewModel, scope)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The handler reads tipData, so a custom tip event must come after displayTipSelection has
        // set it.
        bindViewModel()
        // Bound to the view, so a view recreated from the back stack is filled again.
        stateManager.globalState.observe(viewLifecycleOwner, stateObserver)
        return inflater.inflate(R.layout.fragment_tip_selection, container, false)
    }

    fun displayTipSelection(tipData: Message.Client.Checkout.TipSelection) {
        this.tipData = tipData
        adapterTipList.updateData(tipData)
        // Needs a live view, which holds for calls from stateObserver because that observer is
        // tied to the view lifecycle.
        view!!.findViewById<TextView>(R.id.cartTotalAmountTextView).text = tipData.amount
        setLayoutManager()
    }

    private fun setLayoutManager() {
        view!!.findViewById<RecyclerView>(R.id.tipOptionsRecyclerView).apply {
            adapter = adapterTipList
            // Portrait stacks the rows in one column, and any other orientation uses a grid sized
            // from the item count.
            layoutManager = when (resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> LinearLayoutManager(activity)
                else -> {
                    val isCustomTipAvailable = tipData.options.any { it.type == TipOptionType.CUSTOM }
                    val itemCount = adapterTipList.itemCount
                    createGridLayoutManager(this, itemCount, isCustomTipAvailable)
                }
            }
            (adapter as TipSelectionListAdapter).notifyDataSetChanged()
        }
    }

    private fun createGridLayoutManager(
        recyclerView: RecyclerView,
        itemCount: Int,
        isCustomTipAvailable: Boolean
    ): GridLayoutManager {
        // subtract the custom tip and default tip from the option count so we can set the span count properly,
        // keeping at least one column.
        val gridSpanCount = (if (isCustomTipAvailable) itemCount - 2 else itemCount - 1).coerceAtLeast(1)
        // With 5 items including a custom option the grid has 3 columns, and 2 items with a custom
        // option would give 0, which is raised to 1.
        return GridLayoutManager(activity, gridSpanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The adapter is asked at layout time, so spans follow whatever data it holds
                    // then.
                    val viewType = recyclerView.adapter!!.getItemViewType(position)
                    // view types 0 and 2 take a single column, all others fill the whole row
                    return if (viewType == 0 || viewType == 2) {
                        1
                    } else {
                        gridSpanCount
                    }
                }
            }
        }
    }

    private fun bindViewModel() {
        viewModel.customTipAmountResponse.observe(viewLifecycleOwner) { _ ->
            val fragment = TipCustomFragment.newInstance(tipData.amount, tipData.currencyCode)
            // Adding the change to the back stack lets Back return to this fragment.
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.fragment_container, fragment)
                ?.addToBackStack(null)
                ?.commit()
        }
    }

    /**
     * The adapter calls this through its Listener, and it passes the option to the view model.
     */
    override fun onTipOptionSelected(tipOption: TipOption) {
        viewModel.onTipOptionSelected(tipOption)
    }
}
