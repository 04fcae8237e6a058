/*
 * One click handler shared by several dialogs, with index choosing the branch; which button was
 * pressed is ignored. Index 0 cancels the dialog. Index 4 kills the app's own process without
 * closing the dialog. Every other index dismisses it: 2, 3 and 5 to 8 inside their cases, and 1
 * and anything above 8 through the shared dismiss after the switch.
 */
package app.editor.listeners;

import android.content.DialogInterface;
import android.os.Process;

import com.velvilin.renletor.application.activity.DirectorySelectorActivity;
import com.velvilin.renletor.application.activity.MainActivity;
import com.velvilin.renletor.application.activity.ScriptListViewHolder;
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity;
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity;
import com.velvilin.renletor.application.activity.logger.LoggerScreen;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int index;

    public DialogClickListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.index) {
            case 0:
                int editorValue = ScriptEditorActivity.DEFAULT_VALUE;
                // cancel rather than dismiss, so a cancel listener set on the dialog also fires.
                dialog.cancel();
                return;
            case 1:
                LoggerScreen.Companion companion3 = LoggerScreen.Companion;
                break;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                dialog.dismiss();
                return;
            case 4:
                // Ends this process immediately, so the dialog is never dismissed first.
                Process.killProcess(Process.myPid());
                return;
            case 5:
                dialog.dismiss();
                return;
            case 6:
                int selectorValue = DirectorySelectorActivity.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            case 7:
                MainActivity.Companion companion = MainActivity.Companion;
                dialog.dismiss();
                return;
            case 8:
                int holderState = ScriptListViewHolder.INITIAL_STATE;
                dialog.dismiss();
                return;
            default:
                DebugRoomActivity.Companion companion2 = DebugRoomActivity.Companion;
                break;
        }
        // Reached only from index 1 and the default branch; every other case returns earlier.
        dialog.dismiss();
    }
}
