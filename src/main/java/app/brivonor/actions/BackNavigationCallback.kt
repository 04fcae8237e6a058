package app.brivonor.actions

import android.app.Activity

/**
 * The action run by the toolbar's home item when no back stack entry is left to pop: kind 0
 * closes the activity.
 */
class BackNavigationCallback(val activity: Activity, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> activity.finish()
        }
    }
}
