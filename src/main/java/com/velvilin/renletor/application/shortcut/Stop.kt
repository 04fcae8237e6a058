/*
 * Shortcut that switches the service off. It only acts when activation is true, sending the stop
 * action locally and then clearing the flag.
 */
package com.velvilin.renletor.application.shortcut

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager

@TargetApi(Build.VERSION_CODES.N_MR1)
class Stop : ShortcutActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPreferences = getSharedPreferences("publicSettings", MODE_PRIVATE)
        val activation = sharedPreferences.getBoolean("activation", false)
        if(!activation) {
            finish()
            return
        }
        // sendBroadcastSync runs the registered local receivers before returning, so the stop is
        // handled before the flag is cleared.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(Intent("com.velvilin.renletor.action_stop_service"))
        with(sharedPreferences.edit()) {
            putBoolean("activation",false)
            apply()
        }
        Toast.makeText(this,"Stop", Toast.LENGTH_SHORT).show()
        finish()
    }
}
