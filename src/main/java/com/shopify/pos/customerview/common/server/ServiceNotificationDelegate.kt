/*
 * Lets the host app build the notification and id for a foreground service.
 */
package com.shopify.pos.customerview.common.server

import android.app.Notification
import android.content.Context

public interface ServiceNotificationDelegate {
    public val foregroundServiceNotificationId: Int

    public fun createForegroundServiceActiveNotification(
        context: Context,
    ): Notification
}
