/*
 * Handles the replace dialog's confirm button. It stores the find and replace strings on the
 * activity, then rewrites the whole editor text, either as a literal replace or through a regex
 * built from the checkboxes. The result is passed to loadFile.
 */
package app.editor.listeners

import android.content.DialogInterface
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import java.util.regex.PatternSyntaxException

class ReplaceClickListener(
    val activity: ScriptEditorActivity,
    val findInput: TextInputEditText,
    val replaceInput: TextInputEditText,
    val regexBox: CheckBox,
    val ignoreCaseBox: CheckBox
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val searchText = findInput.text.toString()
        activity.searchText = searchText
        activity.replaceText = replaceInput.text.toString()

        if (!regexBox.isChecked) {
            val fileContent = activity.codeEditorView.text.toString()
            // The text is reloaded only when at least one match exists, so a search with no hits
            // leaves the editor untouched.
            if (fileContent.contains(activity.searchText, !ignoreCaseBox.isChecked)) {
                activity.loadFile(
                    fileContent.replace(
                        activity.searchText,
                        activity.replaceText,
                        !ignoreCaseBox.isChecked
                    ), true, true
                )
            }
        } else if (regexBox.isChecked) {
            val regexOptions = mutableSetOf<RegexOption>().also {
                if (ignoreCaseBox.isChecked) {
                    it.add(RegexOption.MULTILINE)
                } else {
                    it.add(RegexOption.MULTILINE)
                    it.add(RegexOption.IGNORE_CASE)
                }
            }
            // An invalid pattern ends the click without touching the text.
            val regex = try {
                Regex(activity.searchText, regexOptions)
            } catch (e: PatternSyntaxException) {
                return
            }
            val fileContent = activity.codeEditorView.text.toString()
            if (fileContent.contains(regex)) {
                // In regex mode, replaceText acts as a replacement template, so group references
                // such as $1 are expanded.
                activity.loadFile(fileContent.replace(regex, activity.replaceText), true, true)
            }
        }
    }
}
