/*
 * Supplies the notification the customer view server shows while it runs as a foreground service,
 * together with the fixed id it is posted under. Each call builds a new notification on a fixed
 * channel id, with its icon, title and colour taken from app resources.
 */
package com.shopify.pos.customerview.poscomm.connection

import android.app.Notification
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.server.ServiceNotificationDelegate

import javax.inject.Inject

internal class ServiceNotificationProvider @Inject constructor() : ServiceNotificationDelegate {

    override fun createForegroundServiceActiveNotification(context: Context): Notification {
        // Auto-cancel is off, so tapping the notification does not dismiss it.
        val builder = NotificationCompat.Builder(
            context.applicationContext,
            "shopify_pos_customer_view_server_channel"
        )
            .setSmallIcon(R.drawable.ic_status_hardware_service)
            .setContentTitle(context.getString(R.string.hardware_service_notification_title))
            .setAutoCancel(false)
            .setColor(ContextCompat.getColor(context, R.color.notification_icon))
        return builder.build()
    }

    override val foregroundServiceNotificationId: Int
        get() = SERVICE_ACTIVE_NOTIFICATION_ID

    companion object {

        const val SERVICE_ACTIVE_NOTIFICATION_ID = 1001
    }
}
