/*
 * Handles changes to two developer-mode switches, and the index given at construction picks which
 * one. Index 0 stores the screenshot-prevention flag in "publicSettings", recreates the hosting
 * activity and synchronously broadcasts a recreate action to the main screen. Any other index
 * stores the Babel flag in the fragment's default preferences and installs the converter's modules
 * when the flag is turned on.
 */
package app.brivonor.actions

import android.content.Intent
import androidx.core.content.edit
import androidx.preference.Preference
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.settings.DeveloperModeSettingsFragment
import com.velvilin.renletor.script.babel.BabelConverter

class DeveloperModeChangeListener(val instance: DeveloperModeSettingsFragment, val index: Int) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (index) {
            0 -> {
                // ScreenshotGuard reads this flag from "publicSettings".
                instance.requireContext().getSharedPreferences("publicSettings", 0).edit {
                    // A null or non-Boolean newValue makes this cast throw before anything is
                    // written.
                    putBoolean("dev_mode_prevent_screenshot",newValue as Boolean)
                }
                // If the fragment has no activity, the safe call skips the recreate, but the
                // broadcast below still goes out.
                instance.activity?.recreate()
                instance.localBroadcast.sendBroadcastSync(Intent("com.velvilin.renletor.action_recreate_main"))
            }
            else -> {
                val booleanValue = newValue as Boolean
                instance.defaultPref.edit {
                    putBoolean("dev_mode_use_babel",booleanValue)
                }
                if (booleanValue) {
                    val babelConverter = BabelConverter(MainApplication.context)
                    babelConverter.installModules()
                }
            }
        }
        // Returning true accepts the change, so the preference framework also persists the new
        // value.
        return true
    }
}
