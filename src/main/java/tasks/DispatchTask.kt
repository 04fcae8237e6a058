package tasks

import androidx.preference.Preference
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity

/**
 * A UI-thread task posted from a worker thread. Kind 13 (ScriptEditorActivity's parser) replaces
 * the autocomplete words with value; kind 17 (BrivoNorFragment's thread-count timer) shows value
 * as the preference's summary.
 */
class DispatchTask(val kind: Int, val target: Any, val value: Any?) : Runnable {
    override fun run() {
        when (kind) {
            13 -> {
                @Suppress("UNCHECKED_CAST")
                val words = value as List<String>
                (target as ScriptEditorActivity).autoCompleteAdapter.apply {
                    clear()
                    addAll(words)
                }
            }
            else -> (target as Preference).summary = value as CharSequence?
        }
    }
}
