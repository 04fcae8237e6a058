/*
 * Click handler for a script list row; the action code picks the behavior. Action 0 shows a
 * Material alert titled "Note" with the sunset legacy notice and an OK button. Action 1 and every
 * other value both call toggleExpansion on the holder.
 */
package com.velvilin.renletor.application.activity;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.velvilin.renletor.AppResources;

import app.editor.listeners.DialogClickListener;

public final class HolderClickListener implements View.OnClickListener {

    public final ScriptListViewHolder holder;

    public final int action;

    public HolderClickListener(ScriptListViewHolder scriptListViewHolder, int action) {
        this.action = action;
        this.holder = scriptListViewHolder;
    }

    @Override
    public final void onClick(View v) {
        ScriptListViewHolder scriptListViewHolder = this.holder;
        switch (this.action) {
            case 0:
                int number = ScriptListViewHolder.INITIAL_STATE;
                // The builder takes its context from the row's itemView, so the dialog uses the
                // theme of the screen hosting the list.
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(scriptListViewHolder.itemView.getContext());
                alertDialogBuilder.setTitle("Note");
                // Both strings are resolved through the builder's context rather than a stored
                // activity.
                alertDialogBuilder.setMessage(alertDialogBuilder.getContext().getString(AppResources.string.sunset_legacy_notice));
                alertDialogBuilder.setPositiveButton(alertDialogBuilder.getContext().getString(AppResources.string.alert_ok), new DialogClickListener(8));
                // show() builds and displays the dialog in one step, so no AlertDialog reference
                // is kept.
                alertDialogBuilder.show();
                return;
            case 1:
                number = ScriptListViewHolder.INITIAL_STATE;
                scriptListViewHolder.toggleExpansion();
                return;
            default:
                number = ScriptListViewHolder.INITIAL_STATE;
                scriptListViewHolder.toggleExpansion();
                return;
        }
    }
}
