/*
 * Holds the screensaver configuration as LiveData: it uses a WELCOME default built from the store
 * name, and a screensaver sent by a connected client replaces it.
 */
package com.shopify.pos.customerview.configuration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.Screensaver
import com.shopify.pos.customerview.common.common.ScreensaverMode
import javax.inject.Inject

class ConfigurationManager @Inject constructor() {

    private val _screensaverConfigurationLiveData: MutableLiveData<Screensaver> = MutableLiveData()
    val screensaverConfiguration: LiveData<Screensaver> = _screensaverConfigurationLiveData

    internal var defaultStoreName: String? = null
        set(value) {
            if (screensaverConfiguration.value == null) {
                _screensaverConfigurationLiveData.postValue(Screensaver(ScreensaverMode.WELCOME, storeName = value))
            }
        }

    fun updateConfiguration(configuration: Message.Client.Connectivity.Configuration) {
        // postValue lets this run off the main thread, and observers get the value later on the
        // main thread.
        _screensaverConfigurationLiveData.postValue(configuration.screensaver)
    }
}
