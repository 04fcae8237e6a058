/*
 * Handles clicks on the editor's navigation controls by mode: toggling the option panel with a
 * matching arrow icon, going back, or closing search and replace through the activity's back
 * handling.
 */
package app.editor.listeners

import android.view.View
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity

class EditorNavClickListener(
	val activity: ScriptEditorActivity,
	val mode: Int
) : View.OnClickListener {
	companion object {
		const val MODE_TOGGLE_OPTION = 0
		const val MODE_GO_BACK = 1
		const val MODE_CLOSE = 2
	}

	override fun onClick(v: View?) {
		when (mode) {
			MODE_TOGGLE_OPTION -> {
				if (activity.binding.navOption.visibility == View.VISIBLE) {
					activity.binding.navOption.visibility = View.GONE
					// A down arrow means the panel is hidden, and an up arrow means it is shown.
					activity.binding.optionVisibility.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
				} else {
					activity.binding.navOption.visibility = View.VISIBLE
					activity.binding.optionVisibility.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
				}
			}
			MODE_GO_BACK -> activity.onBackPressed()
			else -> {
				// Closing reuses onBackPressed, so it acts only while search or replace is
				// showing.
				if (activity.searchVisible || activity.replaceVisible) {
					activity.onBackPressed()
				}
			}
		}
	}
}
