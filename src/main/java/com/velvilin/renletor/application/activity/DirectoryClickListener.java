/*
 * Click handler for one directory row. It looks up the row's name in the directories map, resolves
 * the mapped value as a child of the activity's currentDirectory, and passes the resulting File to
 * the adapter's visitDirectory.
 */
package com.velvilin.renletor.application.activity;

import android.view.View;

import java.io.File;
import java.util.LinkedHashMap;

public final class DirectoryClickListener implements View.OnClickListener {

    public final DirectorySelectorActivity.RecyclerAdapter adapter;

    public final DirectorySelectorActivity activity;

    public final LinkedHashMap directories;

    public final String directoryName;

    public DirectoryClickListener(DirectorySelectorActivity.RecyclerAdapter recyclerAdapter, DirectorySelectorActivity activity, LinkedHashMap directories, String directoryName) {
        this.adapter = recyclerAdapter;
        this.activity = activity;
        this.directories = directories;
        this.directoryName = directoryName;
    }

    @Override
    public final void onClick(View view) {
        // A name missing from the map gives a null child, and the File constructor then throws
        // NullPointerException.
        File file = new File(activity.currentDirectory, (String) directories.get(directoryName));
        adapter.visitDirectory(file);
    }
}
