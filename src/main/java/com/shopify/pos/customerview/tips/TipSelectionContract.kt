/*
 * Callback through which a view model receives the customer's chosen tip option.
 */
package com.shopify.pos.customerview.tips

import com.shopify.pos.customerview.common.common.TipOption

interface TipSelectionContract {
    interface ViewModel {
        fun onTipOptionSelected(tipOption: TipOption)
    }
}
