/*
 * Shortcut that restarts the notification listener, but only while the activation flag in
 * publicSettings is set. On the main dispatcher it broadcasts the stop action, starts
 * NotificationListener in the foreground, then broadcasts the start action, with 500 ms between
 * each step.
 */
package com.velvilin.renletor.application.shortcut

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.velvilin.renletor.application.service.NotificationListener
import hide.NekoMaid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@TargetApi(Build.VERSION_CODES.N_MR1)
class Reload : ShortcutActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPreferences = getSharedPreferences("publicSettings", MODE_PRIVATE)
        val activation = sharedPreferences.getBoolean("activation", false)
        // When not activated there is nothing to reload, so the activity closes without touching
        // the service.
        if(!activation) {
            finish()
            return
        }
        val intent = Intent(this,NotificationListener::class.java)
        // This scope is not tied to the activity, so the sequence keeps running after finish()
        // below removes the task.
        CoroutineScope(Dispatchers.Main).launch {
            NekoMaid.sendBroadcastSync(Intent("com.velvilin.renletor.action_stop_service"), this@Reload)
            delay(500)
            startForegroundService(intent)
            delay(500)
            NekoMaid.sendBroadcastSync(Intent("com.velvilin.renletor.action_start_service"), this@Reload)
        }
        Toast.makeText(this,"Reload", Toast.LENGTH_SHORT).show()
        finish()
    }
}
