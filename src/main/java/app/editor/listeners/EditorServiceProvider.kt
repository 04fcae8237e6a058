/*
 * Supplies one editor service per mode as a no-argument function returning Any, so callers must
 * cast the result: either an ErrorListAdapter themed for the activity or the input method manager.
 */
package app.editor.listeners

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.velvilin.renletor.application.activity.editor.ErrorListAdapter
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity

class EditorServiceProvider(val activity: ScriptEditorActivity, val mode: Int) :
	() -> Any {

	companion object {
		const val MODE_ERROR_LIST_ADAPTER = 0
		const val MODE_INPUT_METHOD_MANAGER = 1
	}

	override fun invoke(): Any {
		return when(mode) {
			MODE_ERROR_LIST_ADAPTER ->
				ErrorListAdapter(activity, when {
					// The black theme wins over dark when both are set; 2 covers neither.
					activity.blackTheme -> 0
					activity.darkTheme -> 1
					else -> 2
				})
			else -> activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		}
	}
}
