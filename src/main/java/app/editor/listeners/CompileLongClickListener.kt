/*
 * Cancels both the dialog held in the shared reference and the background task when Back is
 * pressed on that dialog, and consumes the key.
 */
package app.editor.listeners

import android.content.DialogInterface
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import com.velvilin.renletor.utils.misc.AsyncTaskKt
import kotlin.jvm.internal.Ref

class CompileLongClickListener(
    val dialogRef: Ref.ObjectRef<*>,
    val task: AsyncTaskKt<*, *, *>
) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            try {
                (dialogRef.element as AlertDialog?)?.cancel()
                task.cancel(true)
            } catch (e: InterruptedException) {
            }
            return true
        }
        return false
    }
}
