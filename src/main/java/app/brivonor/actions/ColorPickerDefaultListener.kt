/*
 * Wraps a color picker preference's click so that, when no color is stored under its key yet, a
 * default is set before the picker's own click handling runs.
 */
package app.brivonor.actions

import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.appcompat.R
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import net.margaritov.preference.colorpicker.ColorPickerPreference

class ColorPickerDefaultListener : Preference.OnPreferenceClickListener {
    val fragment: PublicSettingsFragment
    val colorPreference: ColorPickerPreference
    val useThemeColor: Boolean?
    val activity: FragmentActivity

    constructor(fragment: PublicSettingsFragment,colorPreference: ColorPickerPreference,useThemeColor: Boolean?,activity: FragmentActivity) {
        this.fragment = fragment
        this.colorPreference = colorPreference
        this.useThemeColor = useThemeColor
        this.activity = activity
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // No stored color yet: pick the default before the picker opens
        if (fragment.defaultPref.getInt(colorPreference.key, -999999999) == -999999999) {
            // Only an explicit false takes the color from the fragment's getColor lookup; true and
            // null both give 0.
            val default = if (useThemeColor == false) {
                fragment.getColor(activity, R.attr.color, true)
            } else 0
            colorPreference.setDefaultValue(default)
        }
        // Hands the click on to the picker whether or not a default was just set; returning true
        // marks the click as handled.
        colorPreference.onPreferenceClick(colorPreference)
        return true
    }
}
