/*
 * Runnable that does one of two jobs, chosen by the secondary constructor that built it. Kind 0
 * precomputes text layout and hands the result to the code editor view through an EditorInitTask.
 * Kind 1 adds a chat entry to the debug room list and adjusts scrolling. Both jobs share the same
 * untyped fields, so each branch casts them back to the types its constructor passed.
 */
package app.editor.listeners

import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.text.PrecomputedTextCompat
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.activity.editor.CodeEditorView
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.utils.FileManager
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref

class PowerSwitchListener private constructor(
    val kind: Int,
    val target: Any,
    val flag: Boolean,
    val text: String,
    val source: Any,
    val executor: Any,
    val owner: Any,
    val extra: Any,
    val readFile: Boolean
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val editor = target as PrecomputedTextCompat.Params
                Log.d("Precompute", "start")
                // The layout work runs on whatever thread runs this; the finished text reaches the
                // view only through post, which runs EditorInitTask on the view's UI thread.
                val precomputed = PrecomputedTextCompat.create(text, editor)
                // The view is held weakly and may have been collected, in which case the result is
                // dropped.
                val editText = (source as WeakReference<*>).get() as CodeEditorView?
                Log.d("Precompute", "end")
                if (!(executor as ExecutorService).isTerminated) {
                    if (editText != null) editText.post(
                        EditorInitTask(
                            editText,
                            precomputed,
                            text,
                            flag,
                            owner as ScriptEditorActivity,
                            readFile,
                            extra as Ref.ObjectRef<AlertDialog?>
                        )
                    )
                }
            }
            else -> {
                val activity = target as DebugRoomActivity
                val adapter = activity.recyclerAdapter
                // In kind 1, source holds the script name and executor holds the sender; a bot
                // entry gets the script name, any other entry the sender.
                adapter.addWithoutNotifying(
                    flag,
                    text,
                    if (flag) source as String else executor as String,
                    owner as String,
                    extra as String,
                    readFile
                )
                // Checked before the insert is announced: true while the list can still scroll
                // further down.
                val isBottom = activity.recyclerView.canScrollVertically(1)
                val count = adapter.itemCount
                adapter.notifyItemInserted(count - 1)
                if (!flag) {
                    // Only non-bot messages update lastMessage; a long one is read from the file
                    // at the long-message path, and a null read gives an empty string.
                    activity.lastMessage = if (readFile) {
                        (FileManager.read(File(extra as String)) ?: "")
                    } else owner as String
                }
                // A bot message that arrives while the list can still scroll down shows the godown
                // control, titled with the short message, instead of jumping; every other case
                // scrolls to the bottom.
                if (isBottom && flag) {
                    activity.binding.godown.show()
                    activity.binding.godown.setTitle(owner as String)
                } else {
                    activity.scrollToBottom()
                }
            }
        }
    }

    constructor(
        text: String,
        editor: PrecomputedTextCompat.Params,
        editText: WeakReference<*>,
        executor: ExecutorService,
        async: Boolean,
        activity: ScriptEditorActivity,
        readFile: Boolean,
        initialText: Ref.ObjectRef<*>
    ) : this(0, editor, async, text, editText, executor, activity, initialText, readFile)

    constructor(activity: DebugRoomActivity, isBot: Boolean, room: String, scriptName: String, sender: String, shortMessage: String, longMessage: String, isLong: Boolean) : this(1, activity, isBot, room, scriptName, sender, shortMessage, longMessage, isLong)
}
