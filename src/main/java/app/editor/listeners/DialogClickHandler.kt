/*
 * Handles a dialog button press in the way chosen by the mode field: loading a file into the
 * script editor, jumping to a typed line, asking for location access, creating a folder in the
 * directory selector, or saving a base path and starting the app. target and argument are untyped,
 * and each branch casts them to the types it needs, so a mismatch throws ClassCastException at
 * click time.
 */
package app.editor.listeners

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.widget.EditText
import android.widget.Toast
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.DirectorySelectorActivity
import com.velvilin.renletor.application.activity.SplashActivity
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import com.velvilin.renletor.utils.FileManager
import java.io.File

class DialogClickHandler(val mode: Int, val target: Any, val argument: Any) :
	DialogInterface.OnClickListener {

	/**
	 * Shortcut for the go-to-line mode (1): the typed field is the argument and the editor is the
	 * target.
	 */
	constructor(argument: EditText, target: ScriptEditorActivity) : this(1, target, argument)

	companion object {
		const val MODE_LOAD_FILE = 0
		const val MODE_GOTO_LINE = 1
		const val MODE_GRANT_LOCATION_PERMISSION = 2
		const val MODE_CREATE_FOLDER = 3
		const val MODE_LOAD_FILE_SYSTEM = 4
	}

	override fun onClick(di: DialogInterface, i: Int) {
		when(mode) {
			MODE_LOAD_FILE -> {
				val file = argument as File
				// A null from read loads an empty text.
				val content = FileManager.read(file) ?: ""
				(target as ScriptEditorActivity).loadFile(content, false, true)
			}
			MODE_GOTO_LINE -> {
				val lineNumber = (argument as EditText).text.toString().trim()
				val activity = target as ScriptEditorActivity
				// Only a non-empty run of digits passes after trimming, so "12" jumps, while "",
				// "-3" or "1a" show a toast.
				if(lineNumber.matches("^[0-9]+$".toRegex())) {
					activity.codeEditorView.gotoLine(lineNumber.toInt())
					di.cancel()
				} else Toast.makeText(activity, activity.getString(R.string.toast_invalid_value), Toast.LENGTH_SHORT).show()
			}
			MODE_GRANT_LOCATION_PERMISSION -> {
				val fragment = target as PublicSettingsFragment
				// On API 30 and higher, the app settings screen opens instead of a runtime
				// request, using argument as the Context.
				if(Build.VERSION.SDK_INT >= 30) PublicSettingsFragment.openAppSettings(argument as Context)
				else {
					fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), fragment.permissionRequestCode)
				}
			}
			MODE_CREATE_FOLDER -> {
				// Here the roles are reversed: target is the name field and argument is the
				// activity.
				val input = (target as EditText).text.toString()
				val activity = argument as DirectorySelectorActivity
				val newDir = File(activity.currentDirectory, input)
				newDir.mkdirs()
				// The new folder is added to the list with false as its pair flag, without
				// reloading the directory.
				activity.adapter.add(Pair(newDir, false))
			}
			else -> {
				val activity = target as SplashActivity
				val path = argument as String
				// Mode 0 is MODE_PRIVATE. The path is stored before the filesystem is built and
				// the main screen is started.
				activity.getSharedPreferences("publicSettings", 0).edit()
					.putString("baseFile", path).apply()
				MainApplication.buildFilesystem(File(path))
				activity.startMainActivity()
				di.dismiss()
			}
		}
	}
}
