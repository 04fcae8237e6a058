package com.velvilin.renletor.application.activity

import android.view.LayoutInflater
import android.view.View
import androidx.preference.PreferenceManager

/** Deferred action whose work depends on [kind] and the type of [target]. */
class ActivityDeferredAction(private val kind: Int, private val target: Any) : Function0<Any> {
    override fun invoke(): Any {
        // Any kind other than 0 or 1 takes the preferences branch; if target is not the type the
        // branch expects, the cast throws ClassCastException.
        when {
            kind == 0 -> return LayoutInflater.from(target as DirectorySelectorActivity)
            kind == 1 -> {
                // Hide the empty-list placeholder
                (target as PackageSelectActivity).binding.empty.visibility = View.GONE
                return Unit
            }
            else -> return PreferenceManager.getDefaultSharedPreferences((target as ScriptListAdapter).activity)
        }
    }
}
