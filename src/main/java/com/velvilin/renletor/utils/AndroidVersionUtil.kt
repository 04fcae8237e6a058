/*
 * Reports whether the device's API level is at least Lollipop, M, N, O or P; each check includes
 * the named level itself.
 */
package com.velvilin.renletor.utils

import android.os.Build

object AndroidVersionUtil {
    fun isGreaterThanL() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    fun isGreaterThanM() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    fun isGreaterThanN() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    fun isGreaterThanO() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    fun isGreaterThanP() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
