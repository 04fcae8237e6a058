package listeners

import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.settings.CustomPackageSettingsFragment
import com.velvilin.renletor.utils.SharedVar

/**
 * Change listener of the settings fragments. Kind 13: the package name typed into
 * "public_settings_add_custom_packages" is added to the custom packages (with the notification
 * type of a known messenger of the same vendor, as PackageSelectActivity does) and the list is
 * reloaded; a package that is not installed is refused with a toast. Other kinds accept the value.
 */
class AdSettingChangeListener(val fragment: PreferenceFragmentCompat, val kind: Int) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (kind) {
            13 -> {
                val fragment = fragment as CustomPackageSettingsFragment
                val activity = fragment.requireActivity()
                val packageName = (newValue as String?)?.trim() ?: ""
                val installed = try {
                    activity.packageManager.getApplicationInfo(packageName, 0)
                    true
                } catch (e: Exception) {
                    false
                }
                if (packageName.isEmpty() || !installed) {
                    Toast.makeText(activity, R.string.toast_invalid_package_name, Toast.LENGTH_SHORT).show()
                    return false
                }
                val packages = fragment.defaultPref.getStringSet("public_settings_custom_packages", setOf())!!.toMutableSet()
                if (packages.add(packageName)) {
                    fragment.defaultPref.edit().putStringSet("public_settings_custom_packages", packages).apply()
                    val messenger = SharedVar.defaultMessengers.firstOrNull { it.startsWith(packageName.substringBeforeLast('.')) }
                    activity.getSharedPreferences("packageNotificationType$packageName", 0).edit()
                        .putString("packageNotificationTypeName", messenger ?: "com.kakao.talk").apply()
                    fragment.loadPackages(activity, null)
                }
                // The typed name is not kept in the field.
                return false
            }
            else -> return true
        }
    }
}
