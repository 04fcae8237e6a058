/*
 * Stores a toggle's new state in the publicSettings shared preferences, with mode choosing the
 * key. Mode 0 writes editorCollectErrors and mode 1 writes editorCollectWarnings. In both modes
 * the activity's error list is updated before the value is written. Any other mode does nothing.
 */
package app.editor.listeners;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity;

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
        // Modes 0 and 1 need target to be a ScriptEditorActivity, or the cast throws.
        switch (this.mode) {
            case 0:
                int defaultValue = ScriptEditorActivity.DEFAULT_VALUE;
                ScriptEditorActivity scriptEditorActivity = (ScriptEditorActivity) callback;
                scriptEditorActivity.updateErrorList();
                // Mode 0 is MODE_PRIVATE. apply() updates the in-memory value at once and writes
                // to disk asynchronously, with no result reported.
                scriptEditorActivity.getSharedPreferences("publicSettings", 0).edit().putBoolean("editorCollectErrors", isChecked).apply();
                return;
            case 1:
                int defaultValue2 = ScriptEditorActivity.DEFAULT_VALUE;
                ScriptEditorActivity scriptEditorActivity2 = (ScriptEditorActivity) callback;
                scriptEditorActivity2.updateErrorList();
                scriptEditorActivity2.getSharedPreferences("publicSettings", 0).edit().putBoolean("editorCollectWarnings", isChecked).apply();
                return;
        }
    }
}
