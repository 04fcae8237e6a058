/*
 * Runs as a foreground service that watches for the app's task being removed from recents.
 * onCreate registers a minimal-importance channel and posts its notification through
 * startForeground. onTaskRemoved then shows a toast, removes that notification and stops the
 * service. Binding is not supported.
 */
package com.velvilin.renletor.application.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.IBinder
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.velvilin.renletor.utils.AppScopeService

class TaskKilledCheck :AppScopeService() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        val channel = NotificationChannel("task_kill_check","Kill Check", NotificationManager.IMPORTANCE_MIN)
        channel.lightColor = Color.RED
        channel.description = "Task Kill Check"
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        channel.enableLights(true);
        channel.setShowBadge(false); //关闭通知小红点
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        // The channel id must match the one registered above, or the builder's notification has no
        // channel to post into.
        val builder  = NotificationCompat.Builder(this, "task_kill_check")
        builder.color = Color.RED
        builder.priority = NotificationCompat.PRIORITY_MIN
        builder.setColorized(true)
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)

        val notification = builder.build()
        startForeground(2,notification)
        super.onCreate()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Toast.makeText(this,"Task Removed", Toast.LENGTH_SHORT).show()
        // Passing true removes the ongoing notification along with the foreground state.
        stopForeground(true)
        stopSelf()
    }

}
