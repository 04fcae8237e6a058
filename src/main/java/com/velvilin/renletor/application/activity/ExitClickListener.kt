/*
 * One click handler for three cases chosen by kind. Kind 0 finishes PackageSelectActivity and kind
 * 1 dismisses ScriptCreateAlertActivity, both with result 0 (canceled). Any other kind passes
 * target to the stored default handler as a Throwable. If target does not match its kind, the cast
 * throws ClassCastException.
 */
package com.velvilin.renletor.application.activity

import android.view.View
import com.velvilin.renletor.application.MainApplication

class ExitClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when {
            kind == 0 -> {
                val activity = target as PackageSelectActivity
                activity.setResult(0)
                activity.finish()
            }
            kind == 1 -> {
                val activity = target as ScriptCreateAlertActivity
                activity.setResult(0)
                activity.dismiss()
            }
            // Hand the throwable over to the default Android handler
            else -> MainApplication.androidDefaultUEH.uncaughtException(null, target as Throwable)
        }
    }
}
