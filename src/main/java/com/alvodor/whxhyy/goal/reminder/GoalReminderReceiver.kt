/*
 * Posts one system notification each time the broadcast arrives. The body is the goal text carried
 * in the Intent, or a fixed reminder sentence when that text is missing or blank. On Android O and
 * later the channel is registered first, because notifications on those versions need an existing
 * channel. Each notification gets an id taken from the clock, so a new reminder sits beside
 * earlier ones instead of replacing them.
 */
package com.alvodor.whxhyy.goal.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.norvovia.R

/**
 * 目标提醒广播：收到后发送一条系统通知，内容为 Intent 中携带的目标文案。
 */
class GoalReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or a missing extra both become "", and the ifBlank below then swaps in the
        // default sentence.
        val content = intent?.getStringExtra(GOAL_CONTENT_EXTRA).orEmpty()
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "目标提醒", NotificationManager.IMPORTANCE_DEFAULT),
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("目标提醒")
            .setContentText(content.ifBlank { "你有未完成的目标任务，记得打卡。" })
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()
        // Taking the clock modulo Int.MAX_VALUE keeps it in Int range before toInt, so reminders
        // posted at different milliseconds normally get different ids.
        nm.notify((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), notification)
    }

    companion object {
        const val CHANNEL_ID = "goal_planner_channel"

        /**
         * Senders must put the goal text under this key.
         */
        const val GOAL_CONTENT_EXTRA = "goal_content"
    }
}
