/*
 * Returns true only when the named package's long version code is at least 2309700 and the device
 * runs API level R or newer. A package that is not installed throws NameNotFoundException.
 */
package com.velvilin.renletor.utils

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

object KakaoTalkUtil {

    @Throws(PackageManager.NameNotFoundException::class)
    fun isNewStruct(packageName: String, packageManager: PackageManager): Boolean =
        PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)).let {
            it >= 2309700 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }
}
