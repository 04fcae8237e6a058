/*
 * Click handler for the per-script actions on a list row; the action code selects the screen to
 * open. Action 0 opens ScriptEditorActivity with the script file. Actions 1, 2 and 3 open
 * DebugRoomActivity, LoggerScreen and CustomScriptActivity, and any other value opens
 * BrivoNorActivity. Each of these is given the bot name as "scriptName". Every start uses the
 * stored view's context.
 */
package com.velvilin.renletor.application.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity;
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity;
import com.velvilin.renletor.application.activity.logger.LoggerScreen;
import com.velvilin.renletor.application.activity.settings.BrivoNorActivity;

public final class ScriptActionClickListener implements View.OnClickListener {

    public final ScriptListViewHolder holder;

    public final int action;

    public final View view;

    public ScriptActionClickListener(View view, ScriptListViewHolder holder, int action) {
        this.action = action;
        this.view = view;
        this.holder = holder;
    }

    /**
     * The two-argument form fixes the action at 0, so it always targets the editor.
     */
    public ScriptActionClickListener(ScriptListViewHolder holder, View view) {
        this.action = 0;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        ScriptListViewHolder scriptListViewHolder = this.holder;
        View view = this.view;
        switch (this.action) {
            case 0:
                // Without a main script file the editor is not opened. A long toast (duration 1 is
                // Toast.LENGTH_LONG) tells the user to fix bot.json.
                if (scriptListViewHolder.scriptFile == null) {
                    Toast.makeText(view.getContext(), "There is no main script file. Please fix bot.json", 1).show();
                    return;
                }
                Intent intent = new Intent(view.getContext(), ScriptEditorActivity.class);
                intent.putExtra("scriptFile", scriptListViewHolder.scriptFile);
                // The editor receives the file together with a true isBotScript extra.
                intent.putExtra("isBotScript", true);
                view.getContext().startActivity(intent);
                return;
            case 1:
                int number = ScriptListViewHolder.INITIAL_STATE;
                Intent debugRoomIntent = new Intent(view.getContext(), DebugRoomActivity.class);
                // The "scriptName" key carries the bot name rather than a file, and the same key
                // is used for every screen below.
                debugRoomIntent.putExtra("scriptName", scriptListViewHolder.botName);
                view.getContext().startActivity(debugRoomIntent);
                return;
            case 2:
                number = ScriptListViewHolder.INITIAL_STATE;
                Intent loggerScreenIntent = new Intent(view.getContext(), LoggerScreen.class);
                loggerScreenIntent.putExtra("scriptName", scriptListViewHolder.botName);
                view.getContext().startActivity(loggerScreenIntent);
                return;
            case 3:
                number = ScriptListViewHolder.INITIAL_STATE;
                Intent scriptActivityIntent = new Intent(view.getContext(), CustomScriptActivity.class);
                scriptActivityIntent.putExtra("scriptName", scriptListViewHolder.botName);
                view.getContext().startActivity(scriptActivityIntent);
                return;
            // Any action outside 0 to 3, including a negative one, lands here and opens
            // BrivoNorActivity.
            default:
                number = ScriptListViewHolder.INITIAL_STATE;
                Intent brivoNorIntent = new Intent(view.getContext(), BrivoNorActivity.class);
                brivoNorIntent.putExtra("scriptName", scriptListViewHolder.botName);
                view.getContext().startActivity(brivoNorIntent);
                return;
        }
    }
}
