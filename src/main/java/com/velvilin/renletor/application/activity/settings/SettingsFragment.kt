/*
 * Gives implementing fragments default helpers for tinting preference icons and reading colours.
 * Each tint helper loads a drawable resource only when there is no icon yet, and applies the
 * colour as a single-colour tint list; a null colour leaves the drawable untinted. getColor reads
 * the same id parameter either as a theme attribute or as a colour resource.
 */
package com.velvilin.renletor.application.activity.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

interface SettingsFragment {
    /**
     * If an icon already exists, resId is ignored and only the tint changes; otherwise the loaded
     * drawable is assigned even when it is null.
     */
    fun Preference.getDrawableTint(resId: Int, @ColorInt color: Int?) {
        if (icon == null) {
            val drawable = ContextCompat.getDrawable(context, resId)

            if (color != null && drawable != null) {
                drawable.setTintList(ColorStateList.valueOf(color))
            }
            icon = drawable
        } else {
            if (color != null) icon!!.setTintList(ColorStateList.valueOf(color))
        }
    }

    fun getDrawableTint(context: Context?, resId: Int, @ColorInt color: Int?): Drawable? {
        // A null context returns null without touching resources.
        context ?: return null
        val drawable = ContextCompat.getDrawable(context, resId)
        if (color != null && drawable != null) {
            drawable.setTintList(ColorStateList.valueOf(color))
        }

        return drawable
    }

    fun PreferenceFragmentCompat.applyDrawableTint(key: String, resId: Int, @ColorInt color: Int?) {
        val preference = findPreference<Preference?>(key)
        // A missing key makes preference null, so this branch still loads the drawable but the
        // safe call below leaves nothing to assign it to.
        if (preference?.icon == null) {
            val drawable = ContextCompat.getDrawable(requireContext(), resId)

            if (color != null && drawable != null) {
                drawable.setTintList(ColorStateList.valueOf(color))
            }
            preference?.icon = drawable
        } else {
            if (color != null) preference.icon!!.setTintList(ColorStateList.valueOf(color))
        }
    }

    @ColorInt
    fun getColor(context: Context, id: Int, attr: Boolean? = false): Int {
        // Only true resolves id as a theme attribute; false and null both read it as a colour
        // resource id.
        return if (attr == true) {
            val customActionButtonColor = TypedValue()
            context.theme.resolveAttribute(id, customActionButtonColor, true)
            customActionButtonColor.data
        } else {
            context.getColor(id)
        }
    }
}
