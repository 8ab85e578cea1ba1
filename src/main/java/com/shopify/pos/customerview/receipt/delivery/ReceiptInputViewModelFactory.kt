/*
 * Builds only ReceiptInputViewModel, passing the default field value and turning null into an
 * empty string; any other requested class throws IllegalArgumentException.
 */
package com.shopify.pos.customerview.receipt.delivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ReceiptInputViewModelFactory(private val defaultValue : String?): ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    if (modelClass != ReceiptInputViewModel::class.java)
      throw IllegalArgumentException("Invalid ViewModel class")

    return ReceiptInputViewModel(defaultValue ?: "") as T
  }
}
