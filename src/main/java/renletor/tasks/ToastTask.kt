/*
 * Shows one long toast on the application context for the given message; kinds above 2 show
 * nothing.
 */
package renletor.tasks

import android.widget.Toast
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.application.MainApplication

/**
 * kind 0 and 1 show message as it is, 2 puts it into the log-load failure text.
 */
class ToastTask(private val message:String?, private val kind:Int):Runnable {
	override fun run() {
		when (kind) {
			0 -> {
				Toast.makeText(
					MainApplication.context,
					message, Toast.LENGTH_LONG
				).show()
			}
			1 -> {
				Toast.makeText(
					MainApplication.context,
					message, Toast.LENGTH_LONG
				).show()
			}
			2 -> {
				Toast.makeText(
					MainApplication.context,
					MainApplication.context.getString(AppResources.string.app_error_loading_log_failed).replace("%path%",message ?: ""), Toast.LENGTH_LONG
				).show()
			}
		}
	}
}
