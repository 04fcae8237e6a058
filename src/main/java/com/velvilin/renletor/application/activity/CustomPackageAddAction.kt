/*
 * Adds the package name shown in a clicked list row to the stored custom-package set, saves a
 * notification type for it and closes the picker with an OK result. Nothing is saved and the
 * picker stays open when the name is empty, already stored, or the set cannot be read.
 */
package com.velvilin.renletor.application.activity

import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.velvilin.renletor.utils.SharedVar

class CustomPackageAddAction(private val activity: PackageSelectActivity) : Function2<View, Int, Unit> {
    override fun invoke(view: View, n: Int) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // A row without a text2 view or text gives an empty name, which the check below rejects.
        val packageName = view.findViewById<TextView>(android.R.id.text2)?.text?.toString() ?: ""
        val packages = preferences.getStringSet("public_settings_custom_packages", emptySet())?.toMutableSet()
        if (packages != null && packageName.isNotEmpty() && !packages.contains(packageName)) {
            packages.add(packageName)
            val list = packages.toList()
            val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
            editor.putStringSet("public_settings_custom_packages", list.toSet())
            editor.apply()

            // Pick the notification type of a known messenger from the same vendor, if any
            val typeEditor = activity.getSharedPreferences("packageNotificationType" + packageName, 0).edit()
            // For a name like a.b.c, the first default messenger starting with a.b is taken; with
            // no match a fixed package name is stored instead.
            val messenger = SharedVar.defaultMessengers.firstOrNull { it.startsWith(packageName.substringBeforeLast('.')) }
            typeEditor.putString("packageNotificationTypeName", messenger ?: "com.kakao.talk")
            typeEditor.apply()
            // -1 is RESULT_OK, telling the caller a package was added.
            activity.setResult(-1)
            activity.finish()
        }
    }
}
