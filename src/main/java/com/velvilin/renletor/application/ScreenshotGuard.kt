/*
 * Sets or clears FLAG_SECURE on each activity's window as the activity is created, according to
 * the "dev_mode_prevent_screenshot" setting. Only the creation callback does anything; the others
 * are empty.
 */
package com.velvilin.renletor.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.WindowManager

object ScreenshotGuard : Application.ActivityLifecycleCallbacks {

    /**
     * Read lazily, so the first access happens at the first activity creation, after
     * MainApplication has set context.
     */
    private val prefs by lazy {
        MainApplication.context.getSharedPreferences(
            "publicSettings",
            Context.MODE_PRIVATE
        )
    }

    /**
     * The setting is read on each creation, so a change affects only activities created
     * afterwards. The flag is cleared explicitly when the setting is off.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (prefs.getBoolean("dev_mode_prevent_screenshot", false)) {
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

}
