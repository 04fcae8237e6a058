package com.velvilin.renletor.utils.misc

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * One row of the package lists: the package name with the app's label and icon. A package that is
 * not installed keeps its name as label and has no icon.
 */
class PackageInfo(val packageName: String, val appName: String, val icon: Drawable?) {
    companion object {
        fun newInstance(context: Context, packageName: String): PackageInfo {
            val pm = context.packageManager
            return try {
                val info = pm.getApplicationInfo(packageName, 0)
                PackageInfo(packageName, pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info))
            } catch (e: PackageManager.NameNotFoundException) {
                PackageInfo(packageName, packageName, null)
            }
        }
    }
}
