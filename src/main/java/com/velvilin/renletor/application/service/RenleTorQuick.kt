/*
 * Runs a Quick Settings tile that switches an "activation" flag stored in the "publicSettings"
 * preferences. Each lifecycle callback and each click ends in updateTile, which redraws the tile
 * from that flag and broadcasts the flag's value. A click first flips the flag. Turning it off
 * broadcasts a stop. Turning it on starts NotificationListener in the foreground and broadcasts a
 * start.
 */
package com.velvilin.renletor.application.service

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.service.quicksettings.Tile
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.ScriptListAdapter
import com.velvilin.renletor.utils.AppScopeTileService
import hide.NekoMaid

@TargetApi(Build.VERSION_CODES.N)
class RenleTorQuick : AppScopeTileService() {

    /**
     * Lazy, so the preferences are opened on first use, once the service has its Context, and
     * reads and writes share one instance.
     */
    private val publicPref = lazy { getSharedPreferences("publicSettings", Context.MODE_PRIVATE) }

    // Syncs the tile with the stored switch value and broadcasts the current state
    fun updateTile() {
        qsTile.apply {
            label = getString(R.string.app_name)
            state = if (publicPref.value.getBoolean("activation", false)) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        }.updateTile()

        NekoMaid.sendBroadcastSync(Intent("com.velvilin.renletor.action_main_switch_value").apply {
            putExtra("isRun", publicPref.value.getBoolean("activation", false))
        }, this)
    }

    override fun onTileAdded() {
        super.onTileAdded()
        updateTile()
    }

    override fun onTileRemoved() {
        super.onTileRemoved()
        updateTile()
    }

    override fun onStartListening() {
        super.onStartListening()
        updateTile()
    }

    /**
     * Returns START_STICKY without calling super, so the system may recreate the service after
     * killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onClick() {
        super.onClick()
        // apply() updates the in-memory preferences at once, so the updateTile call at the end
        // already reads the new value.
        if (publicPref.value.getBoolean("activation", false)) {
            publicPref.value.edit().apply {
                putBoolean("activation", false)
                apply()
            }
            NekoMaid.sendBroadcastSync(Intent("com.velvilin.renletor.action_stop_service"), this)
        } else {
            publicPref.value.edit().apply {
                putBoolean("activation", true)
                apply()
            }
            startForegroundService(Intent(this, NotificationListener::class.java))
            NekoMaid.sendBroadcastSync(Intent("com.velvilin.renletor.action_start_service"), this)
            NotificationListener.updateNotification(this, ScriptListAdapter.switchMap)
        }
        updateTile()
    }
}
