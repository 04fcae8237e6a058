/*
 * Handles the buttons of the editor's dialog by kind and ignores which button was pressed. Kind 0
 * keeps editing with the script marked modified, kind 1 saves and exits, and every other kind
 * discards and exits.
 */
package app.editor.listeners

import android.content.DialogInterface
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity

class ScriptEditorDialogClickListener(val activity: ScriptEditorActivity, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> { // mark the script as modified
                activity.modified = true
                val bindingMainToolbar = activity.binding.mainToolbar
                // The leading "* " shows in the title that there are unsaved changes.
                bindingMainToolbar.title = "* " + activity.fileName
                dialog.dismiss()
            }
            1 -> {
                ScriptEditorActivity.saveAndExit(activity)
            }
            else -> {
                ScriptEditorActivity.discardAndExit(activity)
            }
        }
    }
}
