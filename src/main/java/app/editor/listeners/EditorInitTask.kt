/*
 * Runs as a Runnable once precomputed text is ready. It puts the text into the editor, places the
 * cursor, updates the modified flag and toolbar title, and cancels the dialog held in dialogRef.
 */
package app.editor.listeners

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import com.velvilin.renletor.application.activity.editor.CodeEditorView
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import kotlin.jvm.internal.Ref

class EditorInitTask(
    val codeEditorView: CodeEditorView,
    val precomputedText: PrecomputedTextCompat,
    val text: String,
    val restoreCursor: Boolean,
    val activity: ScriptEditorActivity,
    val modified: Boolean,
    val dialogRef: Ref.ObjectRef<AlertDialog?>
) : Runnable {
    override fun run() {
        try {
            TextViewCompat.setPrecomputedText(codeEditorView, precomputedText)
        } catch (throwable: IllegalArgumentException) {
            throwable.printStackTrace()
            // If the precomputed text is rejected, the raw text is set instead so the content
            // still appears.
            codeEditorView.setText(text)
        }

        if (!restoreCursor) {
            // A lineNumber extra of -1, or none at all, means no jump was requested, so the saved
            // selection is used instead.
            val lineNumber = activity.intent.getIntExtra("lineNumber", -1)
            if (lineNumber != -1) {
                activity.codeEditorView.gotoLine(lineNumber)
            } else {
                val pref =
                    activity.getSharedPreferences("editorLastSelection", Context.MODE_PRIVATE)
                val int = pref.getInt(activity.fileName, -1)
                if (int != -1) {
                    val length = activity.codeEditorView.length()
                    // The saved offset is clamped to the text length; for example, a saved 500
                    // with 300 characters puts the cursor at 300.
                    if (length >= int) {
                        activity.codeEditorView.setSelection(int)
                    } else {
                        activity.codeEditorView.setSelection(length)
                    }
                }
            }
        }
        activity.modified = modified
        if (activity.modified) {
            // A leading asterisk in the title marks the file as modified.
            activity.binding.mainToolbar?.title = "* ${activity.fileName}"
        } else {
            activity.binding.mainToolbar?.title = activity.fileName
        }
        dialogRef.element?.cancel()
    }
}
