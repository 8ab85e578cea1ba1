/*
 * Exposes the screensaver configuration LiveData held by ConfigurationManager to the UI. The
 * private constructor means instances come only from the nested Factory, which Toothpick injects
 * with ConfigurationManager and which the lifecycle ViewModelProvider calls.
 */
package com.shopify.pos.customerview.screensaver

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.shopify.pos.customerview.common.common.Screensaver
import com.shopify.pos.customerview.configuration.ConfigurationManager
import javax.inject.Inject

class ScreensaverViewModel private constructor(configurationManager: ConfigurationManager) : ViewModel() {

    /**
     * Read once at construction, so observers get whatever LiveData object the manager returned at
     * that time.
     */
    val screensaverConfiguration: LiveData<Screensaver> = configurationManager.screensaverConfiguration

    class Factory @Inject constructor(
        private val configurationManager: ConfigurationManager
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Requires an exact class match, so any other ViewModel class, subclasses included,
            // gets an IllegalArgumentException.
            return if (modelClass == ScreensaverViewModel::class.java) {
                ScreensaverViewModel(configurationManager) as T
            } else {
                throw IllegalArgumentException("Invalid ViewModel class")
            }
        }
    }
}
