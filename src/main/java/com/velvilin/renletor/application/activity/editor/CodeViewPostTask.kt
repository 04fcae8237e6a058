/*
 * Timer task that posts ScriptEditorRunnable code 1 to the code editor view and then clears the
 * shared boolean flag.
 */
package com.velvilin.renletor.application.activity.editor

import app.editor.listeners.ScriptEditorRunnable
import kotlin.jvm.internal.Ref
import java.util.TimerTask

class CodeViewPostTask(val activity: ScriptEditorActivity, val ref: Ref.BooleanRef) : TimerTask() {
    companion object {
        const val INITIAL_VALUE = 0
    }
    override fun run() {
        activity.codeEditorView.post(ScriptEditorRunnable(activity, 1))
        // Cleared as soon as the post is queued, before the posted runnable has run.
        ref.element = false
    }
}
