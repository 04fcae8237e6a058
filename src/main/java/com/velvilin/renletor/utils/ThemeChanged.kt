/*
 * Theme-change callback whose empty default body lets implementers skip overriding it.
 */
package com.velvilin.renletor.utils

interface ThemeChanged {
    fun onThemeChanged(name: String?, theme: Int?) {}
}
