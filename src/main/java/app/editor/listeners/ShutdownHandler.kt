package app.editor.listeners

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Callback whose behaviour is chosen by [type]: 0 closes the editor behind a
 * shutdown dialog, anything else stores a context element into the next slot
 * of an array.
 */
class ShutdownHandler(
    @JvmField val type: Int,
    @JvmField val ref: Serializable,
    @JvmField val cache: Any,
) : Function2<Any, Any?, Unit> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p0: Any, p1: Any?): Unit = when (type) {
    0 -> {
      // onShutdown: dismiss the loading dialog (if any) and finish the activity.
      val dialog = (ref as Ref.ObjectRef<*>).element as AlertDialog?
      if (dialog != null) dialog.cancel()
      val activity = cache as ScriptEditorActivity
      // No parent is given because the view only serves as dialog content.
      val loading = activity.layoutInflater.inflate(R.layout.dialog_editor_loading, null)
      loading.findViewById<TextView>(R.id.textView3)!!.text = "Shutdown..."
      // Not cancellable, so the user cannot dismiss the shutdown notice.
      val built = MaterialAlertDialogBuilder(activity).also {
        it.setView(loading)
        it.setCancelable(false)
      }.show()
      activity.finish()
      // The dialog is closed right after finish is requested.
      built.cancel()
    }
    else -> {
      // Write the element into the shared array at the next index.
      val element = p1 as CoroutineContext.Element
      // Post-increment reads the current slot and then advances it, so successive calls fill 0, 1,
      // 2 and so on. The array must have room for every element.
      val idx = (cache as Ref.IntRef).element++
      (ref as Array<CoroutineContext>)[idx] = element
      Unit
    }
  }
}
