/*
 * Routes a tapped tip option. CUSTOM is handed back to the screen through a SingleLiveData, and
 * every other type is sent to the POS as an amount. connectionManager is injected from outside and
 * must be set before a non-custom selection arrives.
 */
package com.shopify.pos.customerview.tips

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.shopify.livedataktx.SingleLiveData
import com.shopify.pos.customerview.common.common.TipOption
import com.shopify.pos.customerview.common.common.TipOptionType
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import javax.inject.Inject

/**
 * A chosen tip goes to the POS; the custom option asks the fragment for the custom tip screen.
 */
class TipSelectionViewModel : ViewModel(), TipSelectionContract.ViewModel {

    @Inject
    lateinit var connectionManager: ConnectionManager

    private val _customTipAmountResponse = SingleLiveData<TipOption>()
    val customTipAmountResponse: LiveData<TipOption> = _customTipAmountResponse

    override fun onTipOptionSelected(tipOption: TipOption) {
        if (tipOption.type == TipOptionType.CUSTOM) {
            _customTipAmountResponse.value = tipOption
        } else {
            // A null amount is sent as "0".
            connectionManager.sendTipSelectedMessage(tipOption.amount ?: "0")
        }
    }
}
