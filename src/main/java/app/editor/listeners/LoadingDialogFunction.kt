/*
 * When called with a task, inflates the loading layout and shows it in a dialog that back presses
 * and outside taps cannot dismiss. The view and dialog are stored in the given references so the
 * caller can update or close them.
 */
package app.editor.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.utils.misc.AsyncTaskKt
import kotlin.jvm.internal.Ref
import app.editor.listeners.CompileLongClickListener as DialogKeyListener

class LoadingDialogFunction(
	val loadingView: Ref.ObjectRef<View>,
	val activity: ScriptEditorActivity,
	val dialogRef: Ref.ObjectRef<AlertDialog>,
	val cancelable: Boolean
) : (AsyncTaskKt<*, *, *>) -> Unit {
	override fun invoke(ktx: AsyncTaskKt<*, *, *>) {
		loadingView.element = activity.layoutInflater.inflate(R.layout.dialog_editor_loading, null)
		dialogRef.element = MaterialAlertDialogBuilder(activity).apply {
			setView(loadingView.element)
			setCancelable(false)
			if (!cancelable) {
				// The key listener receives the dialog holder rather than the dialog, so it can
				// read the dialog later, after show() has filled the holder.
				setOnKeyListener(DialogKeyListener(dialogRef, ktx))
			}
		}.show()
	}
}
