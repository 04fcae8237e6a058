/*
 * Shortcut that switches the service on. If activation is already true it just closes. Otherwise
 * it starts NotificationListener in the foreground, sends the start action synchronously through
 * LocalBroadcastManager, and stores activation as true.
 */
package com.velvilin.renletor.application.shortcut

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvilin.renletor.application.service.NotificationListener

@TargetApi(Build.VERSION_CODES.N_MR1)
class Start : ShortcutActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPreferences = getSharedPreferences("publicSettings", MODE_PRIVATE)
        val activation = sharedPreferences.getBoolean("activation", false)
        if(activation) {
            finish()
            return
        }
        val intent = Intent(this,NotificationListener::class.java)
        startForegroundService(intent)
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(Intent("com.velvilin.renletor.action_start_service"))
        // apply() updates the in-memory preferences at once and writes to disk later, so Stop and
        // Reload see the new flag immediately.
        with(sharedPreferences.edit()) {
            putBoolean("activation",true)
            apply()
        }
        Toast.makeText(this,"Start", Toast.LENGTH_SHORT).show()
        finish()
    }
}
