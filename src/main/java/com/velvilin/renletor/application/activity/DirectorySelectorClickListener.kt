/*
 * Handles button clicks in DirectorySelectorActivity, with behaviour chosen by the mode passed in.
 * Mode setCurrentFolder sends the activity's current directory back as the "directory" extra with
 * RESULT_OK and finishes the activity. Any other mode opens a dialog with a single-line name field
 * for a new folder. The dialog's OK button goes to DialogClickHandler along with the field and the
 * activity. That button starts disabled, and DirectorySelectorTextWatcher, given the dialog, is
 * attached to the field.
 */
package com.velvilin.renletor.application.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.editor.listeners.DialogClickHandler
import app.editor.listeners.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.AppResources

class DirectorySelectorClickListener(
    val activity: DirectorySelectorActivity,
    private val mode: Int,
): View.OnClickListener {

    companion object{
        /**
         * Mode value that makes a click return the current directory; every other value opens the
         * new-folder dialog.
         */
        val setCurrentFolder = 0x0
    }
    override fun onClick(v: View?) {
        with(activity){
            when(mode){
                setCurrentFolder -> {
                    val intent = Intent()
                    intent.putExtra("directory", currentDirectory)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                else -> {
                    // Converts dp to pixels: at density 2.0 these give 16 px and 32 px. The 8 dp
                    // value pads the bottom and the 16 dp value pads both sides.
                    val paddingTop = (8 * resources.displayMetrics.density).toInt()
                    val paddingRight = (16 * resources.displayMetrics.density).toInt()
                    val name = EditText(this).apply {
                        isSingleLine = true
                        hint = "name"
                    }
                    val layout = LinearLayout(this).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(name)
                        setPadding(paddingRight, 0, paddingRight, paddingTop)
                    }
                    val builder = MaterialAlertDialogBuilder(this)
                    builder.setCancelable(true)
                    builder.setView(layout)
                    builder.setTitle(getString(AppResources.string.alert_title_new_folder))
                    // DialogClickHandler receives the EditText itself rather than its text, so
                    // whatever has been typed when OK is pressed is available to it.
                    builder.setPositiveButton(AppResources.string.alert_ok, DialogClickHandler(3, name, this))
                    builder.setNegativeButton(AppResources.string.cancel, DialogClickListener(6))
                    builder.create().apply {
                        // show() must come first, because the dialog's buttons only exist after it
                        // has been shown, and getButton is needed just below.
                        show()
                        // The folder cannot be created until a name is entered.
                        getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                        name.addTextChangedListener(DirectorySelectorTextWatcher(this))
                    }
                }
            }
        }
    }

}
