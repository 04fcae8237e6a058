/*
 * When the dialog appears, this disables its positive button and attaches a LegacyValueWatcher,
 * which holds that button and the activity, to the EditText. From then on, text edits reach a
 * watcher that has the button.
 */
package com.velvilin.renletor.application.activity;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class AlertShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;

    public final EditText editText;

    public final ScriptCreateAlertActivity activity;

    public AlertShowListener(AlertDialog alertDialog, EditText editText, ScriptCreateAlertActivity scriptCreateAlertActivity) {
        this.dialog = alertDialog;
        this.editText = editText;
        this.activity = scriptCreateAlertActivity;
    }

    @Override
    public final void onShow(DialogInterface alertDialog) {
        int i = ScriptCreateAlertActivity.CLINIT_TRIGGER;
        // -1 is DialogInterface.BUTTON_POSITIVE. The button exists only once the dialog is shown,
        // which is why this runs in onShow.
        Button button = dialog.getButton(-1);
        // The button is disabled before the watcher is attached, so it starts off disabled
        // whatever text is already present.
        button.setEnabled(false);
        LegacyValueWatcher textWatcher = new LegacyValueWatcher(button, activity);
        editText.addTextChangedListener(textWatcher);
    }
}
