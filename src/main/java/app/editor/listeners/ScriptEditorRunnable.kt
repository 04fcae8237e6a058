/*
 * Wraps one editor action in a Runnable, chosen by kind, so it can be posted or run on a thread.
 * Kind 0 compiles the current file, kinds 2 to 4 save, reload or back up, and kind 1 and all other
 * kinds reapply syntax highlighting.
 */
package app.editor.listeners

import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.script.ScriptManagerCompat

class ScriptEditorRunnable(val activity: ScriptEditorActivity, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Uses the same compile arguments as the script list's compile action.
                ScriptManagerCompat.initializeScript(activity.fileName, true, false, context = activity)
            }
            1 -> {
                ScriptEditorActivity.applyHighlight(activity)
            }
            2 -> {
                activity.saveFile()
            }
            3 -> {
                activity.reloadFromStorage()
            }
            4 -> {
                activity.autoBackup()
            }
            else -> {
                ScriptEditorActivity.applyHighlight(activity)
            }
        }
    }
}
