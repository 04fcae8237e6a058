/*
 * Loads the developer mode preference screen and gives each of its two checkboxes its own
 * DeveloperModeChangeListener, built with a distinct integer, 0 or 1.
 */
package com.velvilin.renletor.application.activity.settings

import android.os.Bundle
import androidx.preference.CheckBoxPreference
import app.brivonor.actions.DeveloperModeChangeListener
import com.velvilin.renletor.R
import com.velvilin.renletor.utils.AppScopePreferenceFragment

class DeveloperModeSettingsFragment : AppScopePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.developer_mode_preferences, rootKey)
        // findPreference returns null for a key that is missing from the XML, and the ?. call then
        // skips attaching the listener.
        this.findPreference<CheckBoxPreference?>("dev_mode_prevent_screenshot")?.apply {
            onPreferenceChangeListener = DeveloperModeChangeListener(
                this@DeveloperModeSettingsFragment,
                0
            )
        }
        this.findPreference<CheckBoxPreference?>("dev_mode_use_babel")?.apply {
            onPreferenceChangeListener = DeveloperModeChangeListener(
                this@DeveloperModeSettingsFragment,
                1
            )
        }
    }
}
