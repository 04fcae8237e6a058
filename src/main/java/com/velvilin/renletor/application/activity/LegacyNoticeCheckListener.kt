/*
 * When the watched box becomes checked, builds a confirmation dialog that holds a single text
 * field. The positive button goes to MigrationConfirmListener and the negative button to an
 * ActionClickListener, and the show and dismiss events go to their own listeners. Whatever the new
 * state, the first box is then disabled and the second enabled.
 */
package com.velvilin.renletor.application.activity

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import app.brivonor.actions.ActionClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.AppResources

class LegacyNoticeCheckListener(private val firstBox: CheckBox, private val secondBox: CheckBox, private val thirdBox: CheckBox, private val activity: ScriptCreateAlertActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        if (checked) {
            val input = EditText(this.activity)
            val container = FrameLayout(this.activity)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the field spans the dialog's width
            // inside the margins.
            val params = FrameLayout.LayoutParams(-1, -2)
            params.leftMargin = this.activity.resources.getDimensionPixelSize(AppResources.dimen.dialog_margin)
            params.rightMargin = this.activity.resources.getDimensionPixelSize(AppResources.dimen.dialog_margin)
            params.topMargin = this.activity.resources.getDimensionPixelSize(AppResources.dimen.dialog_margin)
            input.layoutParams = params
            container.addView(input)
            val builder = MaterialAlertDialogBuilder(this.activity)
            builder.setTitle("Note")
            builder.setMessage(this.activity.getString(AppResources.string.check_legacy_notice))
            builder.setView(container)
            // The boxes are passed reordered: inside that listener the third box is its first, and
            // the first and second boxes become its second and third.
            builder.setPositiveButton(AppResources.string.alert_yes, MigrationConfirmListener(this.thirdBox, this.firstBox, this.secondBox, this.activity))
            builder.setNegativeButton(AppResources.string.alert_no, ActionClickListener(1, this.thirdBox, this.firstBox, this.secondBox))
            val dialog = builder.create()
            dialog.setOnShowListener(AlertShowListener(dialog, input, this.activity))
            dialog.setOnDismissListener(CheckBoxDismissListener(this.thirdBox))
            dialog.show()
        }

        // Runs on unchecking too, and right after show() returns rather than when the dialog
        // closes; a positive answer later re-enables the first box and disables the second.
        this.firstBox.isEnabled = false
        this.secondBox.isEnabled = true
    }
}
