/*
 * Connects a card reader's PIN-entry step to the screen. When the reader is waiting for a PIN,
 * initPinLayout reports any earlier rejection. It then passes the on-screen key layout to the
 * reader and turns each masked-PIN update into LiveData. All of this runs in a private coroutine
 * scope, which onCleared cancels. The nested factory builds this view model for the lifecycle
 * library.
 */
package com.shopify.pos.customerview.payment.pinentry

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.shopify.cardreader.CardReaderManager
import com.shopify.cardreader.PinPadLayout
import com.shopify.cardreader.State
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class PinPadViewModel(
        private val cardReaderManager: CardReaderManager,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
) : ViewModel() {
    sealed class PinPadState {
        data class KeyEntered(val currentMaskedPin: String): PinPadState()
        data class Incorrect(val isLastAttempt: Boolean): PinPadState()
    }

    private val _pinPadStateLiveData = MutableLiveData<PinPadState>()
    val pinPadStateLiveData: LiveData<PinPadState> = _pinPadStateLiveData
    /**
     * The scope runs on the injected dispatcher, Main by default, and is separate from
     * viewModelScope, so onCleared must cancel it.
     */
    private val scope = CoroutineScope(dispatcher)

    fun initPinLayout(pinPadLayout: PinPadLayout) {
        scope.launch {
            val state = cardReaderManager.getCurrentState()
            // In any other reader state, nothing is posted and no keys are collected.
            if (state is State.AwaitPin) {
                val previousPinRejection = state.previousPinRejection
                if (previousPinRejection != null) {
                    _pinPadStateLiveData.postValue(PinPadState.Incorrect(previousPinRejection.isLastAttempt))
                }
                // The channel is collected in its own coroutine, and consumeAsFlow cancels the
                // channel when collection ends or the scope is cancelled.
                scope.launch {
                    val maskedKeysChannel = state.providePinPadLayout(pinPadLayout)
                    maskedKeysChannel.consumeAsFlow().collect {
                        // Each string is the masked PIN so far and is posted as KeyEntered;
                        // postValue delivers only the latest value if several arrive before
                        // observers run.
                        _pinPadStateLiveData.postValue(PinPadState.KeyEntered(it))
                    }
                }
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    class Factory @Inject constructor(
        private val cardReaderManager: CardReaderManager
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any other class makes create throw.
            if (modelClass == PinPadViewModel::class.java)  {
                @Suppress("UNCHECKED_CAST")
                return PinPadViewModel(cardReaderManager) as T
            }
            throw IllegalArgumentException("Invalid ViewModel class")
        }
    }
}
