/*
 * Timer task that does no work off the UI thread; it only queues ScriptEditorRunnable with code 4
 * onto the UI thread.
 */
package com.velvilin.renletor.application.activity.editor

import app.editor.listeners.ScriptEditorRunnable
import java.util.TimerTask

class AfterTextChangedUiTask(val activity: ScriptEditorActivity) : TimerTask() {
    companion object {
        const val INITIAL_VALUE = 0
    }
    override fun run() {
        activity.runOnUiThread(ScriptEditorRunnable(activity, 4))
    }
}
