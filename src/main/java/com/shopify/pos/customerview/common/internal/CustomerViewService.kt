/*
 * Bound Android service that a client moves into the foreground by passing a notification delegate
 * through its binder. It returns sticky from start commands, so the system recreates it after
 * killing it.
 */
package com.shopify.pos.customerview.common.internal

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.shopify.pos.customerview.common.server.ServiceNotificationDelegate
import java.lang.ref.WeakReference

class CustomerViewService(
    val name: String = "CustomerViewService",
) : Service() {

    private var notificationDelegate: ServiceNotificationDelegate? = null

    /**
     * The binder holds this service only weakly, so a client that keeps the binder does not keep
     * the service alive.
     */
    private val binder: ServiceBinder = ServiceBinder(this)

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    private fun stopService() {
        stopForeground(true)
        stopSelf()
    }

    private fun showServerActiveNotification() {
        notificationDelegate?.let {
            // Nothing is shown without a delegate or a notification. If the delegate gives no id,
            // 1001 is used.
            it.createForegroundServiceActiveNotification(this)?.let { notification ->
                startForeground(
                    notificationDelegate?.foregroundServiceNotificationId ?: DEFAULT_FOREGROUND_SERVICE_NOTIFICATION_ID,
                    notification,
                )
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    class ServiceBinder(service: CustomerViewService) : Binder() {
        private val service: WeakReference<CustomerViewService> = WeakReference(service)

        /**
         * The delegate is set first because the show step reads it. Both calls do nothing once the
         * service is gone.
         */
        fun startServiceNotification(notificationDelegate: ServiceNotificationDelegate) {
            service.get()?.notificationDelegate = notificationDelegate
            service.get()?.showServerActiveNotification()
        }
    }

    companion object {
        private const val DEFAULT_FOREGROUND_SERVICE_NOTIFICATION_ID = 1001
    }
}
