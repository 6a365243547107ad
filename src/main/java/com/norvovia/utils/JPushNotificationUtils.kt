/*
 * Tells whether new-order push notifications can reach the user, checking the app-wide switch
 * first and the order channel second.
 */
package com.norvovia.utils

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Notification state of the push channel that carries new orders.
 */
object JPushNotificationUtils {
    const val ORDER_CHANNEL_ID = "order_channel"

    /**
     * True when the app may post notifications and the order channel is not blocked (a channel
     * that was not created yet takes the app's setting).
     */
    @JvmStatic
    fun isOrderJPushChannelEnable(context: Context): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        // Before Android 8 there are no channels, so the app-wide switch alone decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = manager.getNotificationChannel(ORDER_CHANNEL_ID) ?: return true
        // Any importance above NONE, even MIN or LOW, counts as enabled.
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
