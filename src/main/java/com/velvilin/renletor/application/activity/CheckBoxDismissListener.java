/*
 * When the dialog is dismissed, this reads the stored check box and calls setChecked(false) only
 * when the box is already unchecked. A checked box is left unchanged.
 */
package com.velvilin.renletor.application.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class CheckBoxDismissListener implements DialogInterface.OnDismissListener {

    public final CheckBox checkBox;

    public CheckBoxDismissListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onDismiss(DialogInterface alertDialog) {
        int i = ScriptCreateAlertActivity.CLINIT_TRIGGER;
        CompoundButton checkBoxInput = checkBox;
        if (!checkBoxInput.isChecked()) {
            checkBoxInput.setChecked(false);
        }
    }
}
