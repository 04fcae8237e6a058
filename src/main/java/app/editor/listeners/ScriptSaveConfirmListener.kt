/*
 * Answers a confirm dialog by loading text into the editor: MODE_LOAD passes false as the first
 * flag, while any other mode passes true and dismisses the dialog.
 */
package app.editor.listeners

import android.content.DialogInterface
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity

class ScriptSaveConfirmListener(
	val activity: ScriptEditorActivity,
	val text: String,
	val mode: Int
) : DialogInterface.OnClickListener {
	companion object {
		const val MODE_LOAD = 0
		const val MODE_LOAD_REFORMATTED = 1
	}

	override fun onClick(di: DialogInterface?, i: Int) {
		when(mode) {
			MODE_LOAD -> activity.loadFile(text, false, false)
			else -> {
				activity.loadFile(text, true, false)
				di?.dismiss()
			}
		}
	}
}
