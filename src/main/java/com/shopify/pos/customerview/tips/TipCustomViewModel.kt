/*
 * Checks a custom tip typed by the customer against the checkout amount and passes the chosen tip
 * over the connection. onTipChanged parses both strings with getTipAmountFromString and posts one
 * CustomTipError as a single event. onTipSelected forwards the raw string to connectionManager, so
 * it must be injected before that call. The nested factory builds the view model with the amount
 * and currency.
 */
package com.shopify.pos.customerview.tips

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.shopify.livedataktx.SingleLiveData
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.ui.components.utils.CurrencyFormatBuilder
import com.shopify.pos.ui.components.utils.InputFormattingManager
import java.math.BigDecimal
import javax.inject.Inject

class TipCustomViewModel(val amount: String, val currency: String) : ViewModel() {

    @Inject
    lateinit var connectionManager: ConnectionManager

    private val _errorOnInput = SingleLiveData<CustomTipError>()
    val errorOnInput: LiveData<CustomTipError> = _errorOnInput

    fun onTipChanged(tipAmount: String) {
        _errorOnInput.value = when {
            // The maximum check runs first, so any tip above the amount reports that error even if
            // other checks would fail; a tip equal to the amount passes.
            getTipAmountFromString(tipAmount) > getTipAmountFromString(amount) -> CustomTipError.TIP_OVER_MAXIMUM_AMOUNT
            getTipAmountFromString(tipAmount).signum() == 0 -> CustomTipError.EMPTY_TIP_AMOUNT
            else -> CustomTipError.NONE
        }
    }

    fun onTipSelected(amount: String) {
        connectionManager.sendTipSelectedMessage(amount)
    }

    private fun getTipAmountFromString(tipAmount: String): BigDecimal {
        val tipAmountNonNumeric = InputFormattingManager.stripStringNonNumeric(tipAmount)
        // The currency's default fraction digits are read on every parse, so amount and tip are
        // read with the same precision.
        val fractionDigits = CurrencyFormatBuilder().currencyCode(currency).build().defaultFractionDigits
        return InputFormattingManager.getBigDecimal(tipAmountNonNumeric, fractionDigits)
    }

    class CustomTipViewModelFactory(
        private val amount: String,
        private val currency: String
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                // Only this exact class is built; any other class throws.
                modelClass == TipCustomViewModel::class.java -> TipCustomViewModel(amount, currency) as T
                else -> throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
