/*
 * Reads the app choices from the card reader manager's current state, but only while that state is
 * AwaitApplicationSelection. In any other state the list is empty and a selection is ignored.
 * Selection runs in the view model's own scope, which is cancelled when the view model is cleared.
 */
package com.shopify.pos.customerview.payment.appselection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.shopify.cardreader.CardReaderManager
import com.shopify.cardreader.State
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class AppSelectionViewModel(
    private val cardReaderManager: CardReaderManager,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : ViewModel() {

    private val scope = CoroutineScope(dispatcher)

    suspend fun appList(): List<String> = getCurrentState()?.apps ?: emptyList()

    /**
     * The safe cast gives null for any other state, and the callers rely on that null.
     */
    private suspend fun getCurrentState() = cardReaderManager.getCurrentState()
        as? State.AwaitApplicationSelection

    /**
     * The state is read again when the user picks an app, so nothing happens if the reader has
     * left the awaiting state.
     */
    fun selectApp(app: String) {
        scope.launch {
            getCurrentState()?.selectApplication(app)
        }
    }

    /**
     * Stops selection coroutines that are still running once the view model is gone.
     */
    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    class Factory @Inject constructor(
        private val cardReaderManager: CardReaderManager,
    ) : ViewModelProvider.Factory {

        /**
         * Only AppSelectionViewModel is supported. The unchecked cast holds because the class was
         * checked above.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass != AppSelectionViewModel::class.java) {
                throw IllegalArgumentException("Invalid ViewModel class")
            }
            @Suppress("UNCHECKED_CAST")
            return AppSelectionViewModel(cardReaderManager = cardReaderManager) as T
        }
    }

    fun dismissAppSelection() {
        // Dismissal currently has no effect
    }
}
