package navigation

import android.view.View
import androidx.activity.ComponentActivity
import com.velvilin.renletor.application.activity.logger.LoggerScreen
import renletor.tasks.ScrollToEndTask

/**
 * Toolbar navigation and jump buttons. Kind 5 (LoggerScreen's jump-down button) scrolls the log
 * to its last row; kinds 6 (PublicSettings) and 7 (BrivoNorActivity) go back as the back key does.
 */
class NavigateUpListener(val activity: ComponentActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            5 -> ScrollToEndTask(activity as LoggerScreen, 1).run()
            else -> activity.onBackPressed()
        }
    }
}
