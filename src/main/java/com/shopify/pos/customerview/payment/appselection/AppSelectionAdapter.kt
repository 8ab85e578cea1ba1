/*
 * Shows one row for each app name and then a single cancel row at the end. The row's position
 * decides its kind: app rows bind the name and report it through onAppSelect, and the last row
 * shows a string resource and calls onAppSelectionDismiss. The view holders keep the two callbacks
 * and attach them as click listeners whenever a row is bound.
 */
package com.shopify.pos.customerview.payment.appselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R
import kotlinx.android.extensions.LayoutContainer

internal class AppSelectionAdapter(
    private val apps: List<String>,
    private val onAppSelect: (String) -> Unit,
    private val onAppSelectionDismiss: () -> Unit,
) : RecyclerView.Adapter<AppSelectionAdapter.ViewHolder>() {

    /**
     * The extra row is the cancel row. Two apps give 3 rows, and an empty list gives 1 row with
     * only the cancel option.
     */
    override fun getItemCount() = apps.size + 1

    /**
     * With two apps, positions 0 and 1 are app rows and position 2 is the cancel row.
     */
    override fun getItemViewType(position: Int) = when {
        position < apps.size -> VIEW_TYPE_APP
        else -> VIEW_TYPE_DISMISS
    }

    /**
     * Any view type other than the two constants throws, so getItemViewType and this mapping must
     * change together.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = when (viewType) {
            VIEW_TYPE_APP -> R.layout.view_app_selection_option_item
            VIEW_TYPE_DISMISS -> R.layout.view_default_option_item
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ViewHolder(view, onAppSelect, onAppSelectionDismiss)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Indexing apps is in range here because this type is only returned for a position
            // below apps.size.
            VIEW_TYPE_APP -> holder.bindAsApp(apps[position])
            VIEW_TYPE_DISMISS -> holder.bindAsDismiss()
        }
    }

    /**
     * Both row layouts must contain a TextView with id optionTitle, because each bind method looks
     * up that id.
     */
    class ViewHolder(
        override val containerView: View,
        private val onAppSelect: (application: String) -> Unit,
        private val onAppSelectionDismiss: () -> Unit,
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindAsApp(app: String) {
            containerView.findViewById<TextView>(R.id.optionTitle).apply {
                text = app
            }
            // Each bind replaces the listener, so a recycled row reports its current app and not
            // one it showed before.
            containerView.setOnClickListener {
                onAppSelect(app)
            }
        }

        fun bindAsDismiss() {
            containerView.findViewById<TextView>(R.id.optionTitle).apply {
                text = containerView.resources.getString(R.string.app_selection_cancel)
            }
            containerView.setOnClickListener {
                onAppSelectionDismiss()
            }
        }
    }
}

/**
 * The two values only need to differ.
 */
private const val VIEW_TYPE_APP = 0
private const val VIEW_TYPE_DISMISS = 1
