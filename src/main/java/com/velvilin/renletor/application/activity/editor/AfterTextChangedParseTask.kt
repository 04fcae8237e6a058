/*
 * Runs off the UI thread on a timer: re-parses the script through the activity, then queues
 * ScriptEditorRunnable with code 5 onto the UI thread.
 */
package com.velvilin.renletor.application.activity.editor

import app.editor.listeners.ScriptEditorRunnable
import java.util.TimerTask

class AfterTextChangedParseTask(val activity: ScriptEditorActivity) : TimerTask() {
    companion object {
        const val INITIAL_VALUE = 0
    }
    override fun run() {
        activity.parseScript()
        activity.runOnUiThread(ScriptEditorRunnable(activity, 5))
    }
}
