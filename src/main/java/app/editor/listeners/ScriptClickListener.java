/*
 * Click listener with a branch chosen by index. Both the index 0 branch and the default branch
 * only read a static field and return, so a click changes no state.
 */
package app.editor.listeners;

import android.view.View;

import com.velvilin.renletor.application.activity.MainActivity;
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity;

public final class ScriptClickListener implements View.OnClickListener {
    public final int index;

    public ScriptClickListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                int defaultValue = ScriptEditorActivity.DEFAULT_VALUE;
                return;
            default:
                MainActivity.Companion companion = MainActivity.Companion;
                return;
        }
    }
}
