/*
 * Keeps one lazily built MutexedBbposWrapper per process; its controller factory captures the
 * Context passed on the first call, and later calls ignore their context.
 */
package com.shopify.pos.bbposwrapper

import android.content.Context
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceController
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceControllerListener

private lateinit var instance: MutexedBbposWrapper

/**
 * Returns the shared [MutexedBbposWrapper], creating it on the first call.
 */
@Synchronized
public fun MutexedBbposWrapper.Companion.init(context: Context): MutexedBbposWrapper {
    // The check and the assignment run under the function's lock, so racing first calls build only
    // one wrapper.
    if (!::instance.isInitialized) {
        val bbdeviceControllerFactory: (BBDeviceControllerListener) -> BBDeviceController =
            { listener -> BBDeviceController(context, listener) }
        instance = MutexedBbposWrapper(
            bbposWrapper = BbposWrapper(
                provideController = bbdeviceControllerFactory
            )
        )
    }
    return instance
}
