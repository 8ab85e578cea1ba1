package com.shopify.pos.customerview.util.debugdrawer

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import com.shopify.pos.customerview.R
import io.jaldenia.debugdrawer.actions.Action

/**
 * A spinner action for accepting a list of app-wide, [DebugDrawerState] values for simulating events
 */
class GlobalStatesSpinnerAction(
    private val actions: List<DebugDrawerState>,
    private val listener: OnItemSelectedListener
) : Action {

    // Hold the position of the selected item so the same action isn't fired again when it is re-selected
    private var selectedPosition = 0
    private lateinit var spinner: Spinner

    override fun getView(view: LinearLayout): View {
        val context = view.context
        val resources = context.resources

        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        params.topMargin = resources.getDimensionPixelOffset(R.dimen.dd_padding_small)

        spinner = Spinner(context)
        spinner.layoutParams = params
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner reports its initial and restored selection through this callback
                // too; matching selectedPosition keeps those, and a re-pick of the same entry,
                // from firing the listener.
                if (position == selectedPosition) {
                    // no-op
                } else if (position > 0) {
                    // Position 0 is the blank entry added below, so position 3 maps to actions[2].
                    val state = actions[position - 1]
                    listener.onItemSelected(state)

                    // If consecutive events are supported, then reset the position back to
                    // the default so the action can be selected again to trigger another event
                    if (state.supportsConsecutiveEvents) {
                        // The later callback for position 0 only records the blank entry, since
                        // only positions above 0 reach the listener.
                        setSelection(0)
                    }
                }

                selectedPosition = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // no-op
            }
        }

        val options = actions.map { it.displayName }.toMutableList()
        // A blank first entry means no state is chosen until one is picked.
        options.add(0, "")
        val adapter = ArrayAdapter(context, R.layout.dd_debug_drawer_module_actions_spinner_item, options)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        if (actions.isNotEmpty()) {
            spinner.setSelection(selectedPosition)
        }
        return spinner
    }

    /**
     * Only valid after getView has built the spinner; earlier calls throw because spinner is
     * lateinit.
     */
    fun setSelection(position: Int) {
        spinner.setSelection(position)
    }

    override fun onStart() { }

    override fun onResume() { }

    override fun onPause() { }

    override fun onStop() { }

    override fun onOpened() { }

    override fun onClosed() { }

    fun interface OnItemSelectedListener {
        fun onItemSelected(state: DebugDrawerState)
    }
}
