/*
 * Binds CustomerViewService, starts its notification once the connection arrives, and unbinds on
 * request. startPersistentService and stopPersistentService share the isBound flag and the stored
 * connection. Repeated starts are ignored while bound, and stop does nothing unless a bind
 * succeeded.
 */
package com.shopify.pos.customerview.common.internal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.shopify.pos.customerview.common.server.ServiceNotificationDelegate

class PersistentServiceManager {

    private var isBound = false
    private var serviceConnection: ServiceConnection? = null

    fun startPersistentService(
            context: Context,
            notificationDelegate: ServiceNotificationDelegate) {
        if (!isBound) {
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
                    // The notification starts only for this binder type. Any other binder leaves the
                    // notification unstarted.
                    if (service is CustomerViewService.ServiceBinder) {
                        service.startServiceNotification(notificationDelegate)
                    }
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    // The binding stays registered after a disconnect, so stopPersistentService() still unbinds.
                }
            }
            val intent = Intent(context, CustomerViewService::class.java)
            // bindService returns false when the bind fails; isBound then stays false, so the next
            // start tries again with a new connection.
            isBound = context.bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
        }
    }

    fun stopPersistentService(context : Context) {
        if (isBound) {
            serviceConnection?.let { context.unbindService(it) }
            // Resetting the flag lets a later start bind again.
            isBound = false
        }
    }
}
