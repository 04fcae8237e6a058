/*
 * Confirms the search dialog in one of two modes: mode 0 sets up find-and-replace and shows the
 * replace action, while any other mode sets up a plain search. Both run applySearch with the
 * dialog's inputs and then retitle the search toolbar.
 */
package app.editor.listeners

import android.content.DialogInterface
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity

class SearchClickListener(
    val activity: ScriptEditorActivity,
    val findInput: TextInputEditText,
    val replaceInput: TextInputEditText,
    val regexBox: CheckBox,
    val ignoreCaseBox: CheckBox,
    val multilineBox: CheckBox,
    val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (mode) {
            0 -> {
                activity.binding.searchToolbar.menu.findItem(R.id.action_replace).isVisible = true
                ScriptEditorActivity.applySearch(
                    activity, findInput, replaceInput, regexBox, ignoreCaseBox, multilineBox
                )
                // The title is built after applySearch from the activity's current values, giving
                // for example "foo" -> "bar".
                activity.binding.searchToolbar.title =
                    "\"${activity.searchText}\" -> \"${activity.replaceText}\""
                activity.replaceVisible = true
            }

            else -> {
                ScriptEditorActivity.applySearch(
                    activity, findInput, replaceInput, regexBox, ignoreCaseBox, multilineBox
                )
                activity.binding.searchToolbar.title = "Search \"${activity.searchText}\""
                activity.searchVisible = true
            }
        }
    }
}
