package app.editor.listeners;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity;

/**
 * Shared checked-change listener; mode picks which callback receives the change.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public CheckedChangeListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        KeyEvent.Callback callback = this.target;
        // Modes 0 and 1 need target to be a ScriptEditorActivity; any other mode needs a Chip, or
        // the cast throws.
        switch (this.mode) {
            case 0:
                int defaultValue = ScriptEditorActivity.DEFAULT_VALUE;
                ScriptEditorActivity scriptEditorActivity = (ScriptEditorActivity) callback;
                // The error list is refreshed before the new value is saved.
                scriptEditorActivity.updateErrorList();
                // apply() saves asynchronously, so a read straight after may still see the old
                // value.
                scriptEditorActivity.getSharedPreferences("publicSettings", 0).edit().putBoolean("editorCollectErrors", isChecked).apply();
                return;
            case 1:
                int defaultValue2 = ScriptEditorActivity.DEFAULT_VALUE;
                ScriptEditorActivity scriptEditorActivity2 = (ScriptEditorActivity) callback;
                scriptEditorActivity2.updateErrorList();
                scriptEditorActivity2.getSharedPreferences("publicSettings", 0).edit().putBoolean("editorCollectWarnings", isChecked).apply();
                return;
            default:
                Chip chip = (Chip) callback;
                // Chip's own listener gets the chip as source; the plain listener below gets the
                // original button.
                MaterialCheckable.OnCheckedChangeListener onCheckedChangeListener = chip.o;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(chip, isChecked);
                }
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener2 = chip.n;
                if (onCheckedChangeListener2 != null) {
                    onCheckedChangeListener2.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}
