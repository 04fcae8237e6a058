/*
 * Handles two MainActivity buttons by kind. Kind 0 reloads the script list with the refresh
 * indicator set around the call. Any other kind opens ScriptCreateAlertActivity through the
 * activity's launcher, with a shared-element transition from the clicked view.
 */
package com.velvilin.renletor.application.activity

import android.content.Intent
import android.util.TypedValue
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.utils.AndroidVersionUtil
import com.velvilin.renletor.utils.misc.motion.FabTransform

class MainActionClickListener(private val kind: Int, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        when {
            kind == 0 -> {
                activity.binding.scriptsRefresh.isRefreshing = true
                activity.loadScripts()
                // The indicator is cleared as soon as loadScripts returns.
                activity.binding.scriptsRefresh.isRefreshing = false
            }
            else -> {
                val intent = Intent(activity, ScriptCreateAlertActivity::class.java)
                val value = TypedValue()
                activity.theme.resolveAttribute(AppResources.color.colorAccent, value, true)
                // The resolved accent color is passed to FabTransform with the add icon.
                val color = value.data
                // When isGreaterThanL() is false, nothing is launched and the click has no effect.
                if (AndroidVersionUtil.isGreaterThanL()) {
                    FabTransform.addExtras(intent, color, AppResources.drawable.ic_add_black_24dp)
                    // The target activity's shared view must carry the same transition name
                    // "makeUmove" for the animation to pair them.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "makeUmove")
                    activity.activityLauncher.launch(intent, options)
                }
            }
        }
    }
}
