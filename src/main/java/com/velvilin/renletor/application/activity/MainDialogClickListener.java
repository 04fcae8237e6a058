/*
 * Dialog click handler whose action code selects one of three behaviors. Action 0 opens a web
 * address chosen by the clicked index and launches it through NekoMaid.startActivity. Action 1
 * opens a fixed page with a VIEW intent. Any other action stores a flag saying the JS file
 * migration choice was made, then cancels the dialog.
 */
package com.velvilin.renletor.application.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import hide.NekoMaid;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = activity;
        switch (this.action) {
            case 0:
                MainActivity.Companion companion = MainActivity.Companion;
                // Indices 0, 1 and 2 map to three fixed addresses, and every other index,
                // including negative button codes, falls through to the fourth.
                Uri parse = Uri.parse(i != 0 ? i != 1 ? i != 2 ? "https://www.google.com" : "https://voice.example/invite" : "https://chat.example/room" : "https://cafe.example/board");
                NekoMaid.startActivity(new Intent("android.intent.action.VIEW", parse), mainActivity);
                return;
            case 1:
                MainActivity.Companion companion2 = MainActivity.Companion;
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://blog.example/entry/privacy-policy")));
                return;
            default:
                MainActivity.Companion companion3 = MainActivity.Companion;
                // Mode 0 is Context.MODE_PRIVATE. The flag lives in the "publicSettings" file so
                // later launches can see that the choice was already made.
                SharedPreferences.Editor edit = mainActivity.getSharedPreferences("publicSettings", 0).edit();
                edit.putBoolean("migrate_js_files_already_chosen", true);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                edit.apply();
                dialogInterface.cancel();
                return;
        }
    }
}
