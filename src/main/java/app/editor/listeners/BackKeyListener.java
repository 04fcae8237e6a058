/*
 * Sends key events to the editor's back handling while its search or replace bar is visible, and
 * consumes them. Otherwise it returns false so the view handles the key normally.
 */
package app.editor.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity;

public final class BackKeyListener implements View.OnKeyListener {
    public final ScriptEditorActivity activity;

    public BackKeyListener(ScriptEditorActivity scriptEditorActivity) {
        this.activity = scriptEditorActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        ScriptEditorActivity scriptEditorActivity = this.activity;
        if (!scriptEditorActivity.getSearchVisible() && !scriptEditorActivity.getReplaceVisible()) {
            return false;
        }
        // No key code or action is checked, so every key event, down or up, reaches onBackPressed
        // while either bar is shown.
        scriptEditorActivity.onBackPressed();
        return true;
    }
}
