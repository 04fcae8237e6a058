/*
 * Acts as the click listener for three confirmation dialogs. The kind chooses the action, and
 * target holds the screen that owns the dialog: clearing the shown log, restarting the
 * application, or wiping saved debug room data.
 */
package renletor.tasks

import android.content.DialogInterface
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.application.activity.logger.LoggerScreen
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import java.io.File

class DialogClickHandler(private val target: Any,private val kind:Int): DialogInterface.OnClickListener{
	override fun onClick(di: DialogInterface, i: Int) {
		when(kind){
			0->{
				val target = target as LoggerScreen
				// A global logger screen clears the shared log; otherwise only its own script's
				// log is cleared.
				if (target.isGlobal) {
					LoggerCompat.clearGlobal()
				} else {
					LoggerCompat.clear(target.scriptName)
				}
			}
			1->{
				val target = target as PublicSettingsFragment
				MainApplication.applicationRestart(target.requireActivity())
			}
			2->{
				val target = target as DebugRoomActivity
				// The adapter is emptied first, so the list stops showing entries whose files are
				// deleted below.
				target.recyclerAdapter.clear()
				var tmp: File = File(target.settings.debugRoomFolder, "data.json")
				if (tmp.exists()) {
					tmp.delete()
				}
				tmp = File(target.settings.debugRoomFolder, "message")
				if (tmp.exists()) {
					// Files go before the folder because java.io.File.delete does not remove a
					// non-empty directory.
					for (f in tmp.listFiles()) {
						f.delete()
					}
					tmp.delete()
				}
			}
		}
	}
}
