/*
 * When the dialog closes, detaches the text watcher held in the shared reference from the edit
 * field, so later edits no longer reach it.
 */
package app.editor.listeners

import android.content.DialogInterface
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref

class DialogDismissListener(
    val editText: EditText,
    val listenerRef: Ref.ObjectRef<*>,
    val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // Any kind other than 0 first casts the field to TextInputEditText, so that field must be
        // one or the cast throws.
        when (kind) {
            0 -> {
                editText.removeTextChangedListener(listenerRef.element as TextWatcher)
            }
            else -> {
                (editText as TextInputEditText).removeTextChangedListener(listenerRef.element as TextWatcher)
            }
        }
    }
}
