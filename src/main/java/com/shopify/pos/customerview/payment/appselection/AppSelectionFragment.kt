/*
 * Hosts the list of card applications the customer can choose from. In onCreate it injects the
 * view-model factory through Toothpick scopes opened on the application and activity, then gets
 * the view model. After the view exists, it loads the app list on the main thread and installs an
 * adapter. The adapter's callbacks are wired to the view model's select and dismiss methods.
 */
package com.shopify.pos.customerview.payment.appselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.shopify.pos.customerview.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toothpick.Toothpick

internal class AppSelectionFragment : Fragment() {

    @Inject lateinit var viewModelFactory: AppSelectionViewModel.Factory

    private lateinit var viewModel: AppSelectionViewModel

    /**
     * It runs on the main thread, so setting the adapter happens on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before the next line, because reading the lateinit factory
        // before it is assigned throws.
        activity?.let {
            Toothpick.inject(this, Toothpick.openScopes(it.application, it))
        }
        viewModel = ViewModelProvider(this, viewModelFactory).get(AppSelectionViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_app_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // appList suspends, so the adapter can only be built inside a coroutine. The list is read
        // only once, so later changes in the reader state don't update the rows.
        scope.launch {
            requireView().findViewById<RecyclerView>(R.id.appSelectionRecyclerView).apply {
                adapter = AppSelectionAdapter(
                    viewModel.appList(),
                    viewModel::selectApp,
                    viewModel::dismissAppSelection
                )
            }
        }
    }
}
