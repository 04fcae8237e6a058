package app.brivonor.actions

import android.content.Intent
import android.content.SharedPreferences
import android.widget.CompoundButton
import android.widget.Toast
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.activity.settings.SocketConnectionSettingsFragment
import hide.NekoMaid

/**
 * Switch listener. Kind 0 (socket screen): first = the "publicSettings" preferences, second = the
 * fragment; the port typed in the field and the switch are stored, and the server is started or
 * stopped. Kind 1 (main screen): first = MainActivity, second = the NotificationListener intent;
 * "activation" is stored and the service is started or told to stop, as the tile does.
 */
class ActivationSwitchListener(val kind: Int, val first: Any, val second: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val prefs = first as SharedPreferences
                val fragment = second as SocketConnectionSettingsFragment
                val server = MainApplication.usbSocketServer
                if (isChecked) {
                    // A port that is not a number falls back to the default 9500.
                    val port = fragment.binding.txtPort.text.toString().toIntOrNull() ?: 9500
                    prefs.edit().putInt("socketPortNumber", port).putBoolean("socketConnectionSwitch", true).apply()
                    try {
                        server.start(port)
                    } catch (e: Exception) {
                        Toast.makeText(buttonView.context, e.toString(), Toast.LENGTH_SHORT).show()
                        buttonView.isChecked = false
                    }
                } else {
                    prefs.edit().putBoolean("socketConnectionSwitch", false).apply()
                    if (server.isWorking) server.stop()
                }
            }
            else -> {
                val activity = first as MainActivity
                val intent = second as Intent
                activity.getSharedPreferences("publicSettings", 0).edit().putBoolean("activation", isChecked).apply()
                if (isChecked) {
                    activity.startForegroundService(intent)
                    NekoMaid.sendBroadcastSync(Intent("com.velvilin.renletor.action_start_service"), activity)
                } else {
                    NekoMaid.sendBroadcastSync(Intent("com.velvilin.renletor.action_stop_service"), activity)
                }
            }
        }
    }
}
