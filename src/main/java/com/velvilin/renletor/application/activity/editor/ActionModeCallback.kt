/*
 * Implements the appcompat ActionMode.Callback interface, which supplies the four hooks an action
 * mode calls: when it is created, before each refresh of its menu, when one of its items is
 * clicked, and when it ends.
 */
package com.velvilin.renletor.application.activity.editor

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode

class ActionModeCallback:ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        TODO("not implemented")
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        TODO("not implemented")
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        TODO("not implemented")
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        TODO("not implemented")
    }
}
