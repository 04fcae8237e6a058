package ui

import android.view.View

/**
 * Posted to a view to set its visibility on the main thread. kind only tells the callers apart.
 */
class ViewVisibilityRunnable(val view: View, val visibility: Int, val kind: Int) : Runnable {
    override fun run() {
        view.visibility = visibility
    }
}
