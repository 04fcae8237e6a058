/*
 * Starts a background text-submit task when invoked: it reads the editor view's text metrics
 * params, wraps the view in a weak reference, and submits a PowerSwitchListener to a new
 * single-thread executor. The listener gets the submitted text (the second argument), the
 * constructor flags and the dialog ref. The first argument is ignored.
 */
package app.editor.listeners

import android.app.Dialog
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * Hands the submitted text to a [PowerSwitchListener] on a single-thread
 * executor and keeps the resulting future on the activity.
 */
class EditorSubmitAction(
    @JvmField val activity: ScriptEditorActivity,
    @JvmField val showLoading: Boolean,
    @JvmField val forceReload: Boolean,
    @JvmField val dialogRef: Ref.ObjectRef<out Dialog>
) : Function2<Any, String, Unit> {
  override fun invoke(p0: Any, p1: String) {
    val codeEditorView = activity.codeEditorView
    // The params are read here, before submission, so the task receives them as a value.
    val textMetricsParams = TextViewCompat.getTextMetricsParams(codeEditorView)
    val viewRef =
        WeakReference<TextView?>(activity.codeEditorView)
    // Each invoke creates its own executor, which is also passed to the listener.
    val executorService = Executors.newSingleThreadExecutor()
    // The returned future replaces whatever the activity held as its pending task.
    activity.pendingTask = executorService.submit(
        PowerSwitchListener(
            p1, textMetricsParams, viewRef, executorService,
            showLoading, activity, forceReload, dialogRef
        )
    )
  }
}
