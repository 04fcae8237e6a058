/*
 * Records one message in the global log. It stamps the current time and announces the entry
 * through an Intent. It then appends the entry to the in-memory list and writes the whole list to
 * GLOBAL_LOG.json under the base folder.
 */
package renletor.tasks

import android.content.Intent
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.logger.LogItem
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.utils.SharedVar
import hide.NekoMaid
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * kind 0 appends to the global log.
 */
class LogAppendTask(private val message:String, private val category:Int,private val kind:Int):Runnable {
	/**
	 * Any kind other than 0 does nothing.
	 */
	override fun run() {
		when (kind) {
			0 -> {
				// The pattern ends in a space, so the time string that is broadcast and stored
				// carries a trailing space.
				val time = SimpleDateFormat("yyyy/MM/dd HH:mm:ss ").format(
					Date()
				)
				val intent = Intent("com.velvilin.renletor.action_append_global_log")
				intent.putExtra("value", message)
				intent.putExtra("category", category)
				intent.putExtra("time", time)
				NekoMaid.sendBroadcast(intent, MainApplication.context)
				// the global log is loaded from disk on first use
				if (LoggerCompat.recentLogs.isEmpty()) LoggerCompat.recentLogs =
					LoggerCompat.load(SharedVar.baseFile.absolutePath + File.separator + "GLOBAL_LOG.json")
				// Appending after the load keeps earlier entries in the list that is saved back
				// below.
				LoggerCompat.recentLogs.add(
					LogItem(
						message,
						category,
						time
					)
				)
				LoggerCompat.save(
					LoggerCompat.recentLogs,
					SharedVar.baseFile.absolutePath + File.separator + "GLOBAL_LOG.json"
				)
			}
		}
	}
}
