/*
 * Writes one user choice from a settings screen into a JSON settings file, or acts on one click,
 * depending on the fixed `type` given at construction. Change events that store a value share one
 * flow: locate the settings file, seed it with an empty object if missing, read and parse it,
 * replace a single key inside its "option" object, then write the whole file back. The rename
 * branch instead moves the script file inside SharedVar.botsPath and reopens the settings activity
 * under the new name. Click events either build a confirm dialog whose positive button goes to
 * ActionClickListener, or ask the system to open the bot folder.
 */
package app.brivonor.actions

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import androidx.preference.Preference

import app.editor.listeners.DialogClickListener

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.settings.BrivoNorActivity
import com.velvilin.renletor.application.activity.settings.BrivoNorFragment
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar

import hide.NekoMaid

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance serves one preference, and `type` picks the branch in both callbacks, so the same
 * class can be registered as a change listener or as a click listener.
 */
class BrivoNorPreferenceListener(val fragment: BrivoNorFragment, val type: Int) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Every branch falls through to `return true`, so the preference framework also accepts and
     * stores newValue itself; an exception from parsing or a cast ends the callback before that
     * point.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {

        var file: File
        var json: String?
        var option: JSONObject?
        when(type) {
            /* 0 */
            0 -> {
                // The path is settings.baseFile plus settingsFileName, and each JSON-writing
                // branch rebuilds that same path.
                file = File(fragment.settings.baseFile, fragment.settings.settingsFileName)
                // Seeding a missing file with "{}" lets JSONObject(json) below parse it; the
                // parent directories are made first because createNewFile cannot create them.
                if(!file.exists()) {
                    if(!file.parentFile.exists()) file.parentFile.mkdirs()
                    file.createNewFile()
                    file.writeText("{}")
                }

                // This is a read-modify-write, so every other key in the file and in "option"
                // survives and only one key is replaced.
                json = FileManager.read(file)
                val jsonObject = JSONObject(json)
                // When "option" is absent, a new empty object is used, and it is attached to the
                // root at the put further down.
                option = if(jsonObject.has("option")) jsonObject.getJSONObject("option") else JSONObject()

                // Every arm yields newValue unchanged, so the stored JSON value has whatever type
                // the preference delivered.
                val useUnifiedParams: Any? = when(newValue) {
                    is Boolean -> newValue
                    is Int -> newValue
                    is Long -> newValue
                    is Double -> newValue
                    is String -> newValue
                    is JSONObject -> newValue
                    is JSONArray -> newValue
                    else -> newValue
                }
                option.put("useUnifiedParams", useUnifiedParams)

                jsonObject.put("option", option)
                // The file is rewritten in full with four-space indentation.
                json = jsonObject.toString(4)
                FileManager.write(file, json)
            }
            /* 1 */
            1 -> {
                file = File(fragment.settings.baseFile, fragment.settings.settingsFileName)
                if(!file.exists()) {
                    if(!file.parentFile.exists()) file.parentFile.mkdirs()
                    file.createNewFile()
                    file.writeText("{}")
                }

                json = FileManager.read(file)
                val jsonObject = JSONObject(json)
                option = if(jsonObject.has("option")) jsonObject.getJSONObject("option") else JSONObject()

                val backupDBOnDelete: Any? = when(newValue) {
                    is Boolean -> newValue
                    is Int -> newValue
                    is Long -> newValue
                    is Double -> newValue
                    is String -> newValue
                    is JSONObject -> newValue
                    is JSONArray -> newValue
                    else -> newValue
                }
                option.put("backupDBOnDelete", backupDBOnDelete)

                jsonObject.put("option", option)
                json = jsonObject.toString(4)
                FileManager.write(file, json)
            }
            /* 2 */
            2 -> {
                file = File(fragment.settings.baseFile, fragment.settings.settingsFileName)
                if(!file.exists()) {
                    if(!file.parentFile.exists()) file.parentFile.mkdirs()
                    file.createNewFile()
                    file.writeText("{}")
                }

                json = FileManager.read(file)
                val jsonObject = JSONObject(json)
                option = if(jsonObject.has("option")) jsonObject.getJSONObject("option") else JSONObject()

                val ignoreApiOff: Any? = when(newValue) {
                    is Boolean -> newValue
                    is Int -> newValue
                    is Long -> newValue
                    is Double -> newValue
                    is String -> newValue
                    is JSONObject -> newValue
                    is JSONArray -> newValue
                    else -> newValue
                }
                option.put("ignoreApiOff", ignoreApiOff)

                jsonObject.put("option", option)
                json = jsonObject.toString(4)
                FileManager.write(file, json)
            }
            /* 3 */
            3 -> {
                // This cast is a precondition: a value that is not a String throws
                // ClassCastException here.
                newValue as String
                // An empty name only shows a toast and leaves the files untouched.
                if (newValue.isNotEmpty()) {
                    // This local shadows the outer `file` and names the rename target inside
                    // botsPath.
                    val file: File = File(SharedVar.botsPath, newValue)
                    // An existing target stops the rename with a toast, so no other script is
                    // overwritten.
                    if (file.exists()) Toast.makeText(fragment.requireContext(), "Already exists", Toast.LENGTH_SHORT).show()
                    else if (File(SharedVar.botsPath, fragment.scriptName).renameTo(file)) {

                        // This runs only after renameTo returned true; if the rename fails,
                        // nothing else happens and no message is shown.
                        ScriptManagerCompat.invalidateScript(fragment.scriptName)

                        // If the fragment has no activity, the file is still renamed but the
                        // screen keeps working with the old scriptName.
                        val activity = fragment.activity

                        if (activity != null) {
                            // The screen is reopened under the new name and the current activity
                            // is finished, because fragment.scriptName still holds the old one.
                            val intent = Intent(activity, BrivoNorActivity::class.java)
                            intent.putExtra("scriptName", newValue)
                            NekoMaid.startActivity(intent, activity)
                            activity.finish()
                        }
                    }
                } else Toast.makeText(fragment.requireContext(), "Please enter name, do not empty.", Toast.LENGTH_SHORT).show()
            }
            /* 6 */
            6 -> {
                // This is a precondition: a value that is not an Int throws ClassCastException
                // here.
                newValue as Int

                // The stored value is one below the preference value, so 0 is written as -1 and 3
                // as 2.
                val optimization: Int = newValue - 1
                file = File(fragment.settings.baseFile, fragment.settings.settingsFileName)
                if(!file.exists()) {
                    if(!file.parentFile.exists()) file.parentFile.mkdirs()
                    file.createNewFile()
                    file.writeText("{}")
                }

                json = FileManager.read(file)
                val jsonObject = JSONObject(json)
                option = if(jsonObject.has("option")) jsonObject.getJSONObject("option") else JSONObject()

                option.put("optimization", optimization)

                jsonObject.put("option", option)
                json = jsonObject.toString(4)
                FileManager.write(file, json)
            }
            /* 7 */
            7 -> {
                file = File(fragment.settings.baseFile, fragment.settings.settingsFileName)
                if(!file.exists()) {
                    if(!file.parentFile.exists()) file.parentFile.mkdirs()
                    file.createNewFile()
                    file.writeText("{}")
                }

                json = FileManager.read(file)
                val jsonObject = JSONObject(json)
                option = if(jsonObject.has("option")) jsonObject.getJSONObject("option") else JSONObject()

                val offOnRuntimeError: Any? = when(newValue) {
                    is Boolean -> newValue
                    is Int -> newValue
                    is Long -> newValue
                    is Double -> newValue
                    is String -> newValue
                    is JSONObject -> newValue
                    is JSONArray -> newValue
                    else -> newValue
                }
                option.put("offOnRuntimeError", offOnRuntimeError)

                jsonObject.put("option", option)
                json = jsonObject.toString(4)
                FileManager.write(file, json)
            }
            else -> {
                // Every type not listed above lands here and writes the "useBabel" key.
                file = File(fragment.settings.baseFile, fragment.settings.settingsFileName)
                if(!file.exists()) {
                    if(!file.parentFile.exists()) file.parentFile.mkdirs()
                    file.createNewFile()
                    file.writeText("{}")
                }

                json = FileManager.read(file)
                val jsonObject = JSONObject(json)
                option = if(jsonObject.has("option")) jsonObject.getJSONObject("option") else JSONObject()

                val useBabel: Any? = when(newValue) {
                    is Boolean -> newValue
                    is Int -> newValue
                    is Long -> newValue
                    is Double -> newValue
                    is String -> newValue
                    is JSONObject -> newValue
                    is JSONArray -> newValue
                    else -> newValue
                }
                option.put("useBabel", useBabel)

                jsonObject.put("option", option)
                json = jsonObject.toString(4)
                FileManager.write(file, json)
            }
        }

        return true
    }

    /**
     * Returns true in both branches, marking the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when(type) {
            /* 4 */
            4 -> {
                // The EditText and the builder are handed to ActionClickListener with action 0,
                // whose code decides what the typed text is used for on confirm.
                val editText = EditText(fragment.context)
                editText.setHint(AppResources.string.alert_delete_script_hint)

                // The layout falls back from the fragment's context to its activity and then to
                // MainApplication.context, while the EditText above and the builder use
                // fragment.context and requireContext directly.
                val layout = FrameLayout(fragment.context ?: fragment.activity ?: MainApplication.context)
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                // The same dialog_margin is applied left, right and top; the bottom gets no
                // margin.
                layoutParams.leftMargin = fragment.resources.getDimensionPixelSize(AppResources.dimen.dialog_margin)
                layoutParams.rightMargin = fragment.resources.getDimensionPixelSize(AppResources.dimen.dialog_margin)
                layoutParams.topMargin = fragment.resources.getDimensionPixelSize(AppResources.dimen.dialog_margin)
                editText.setLayoutParams(layoutParams)
                layout.addView(editText)

                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(AppResources.string.alert_delete_script)
                builder.setView(layout)
                // Besides the negative button, a cancelable dialog can also be dismissed by back
                // or an outside touch, without calling either listener.
                builder.setCancelable(true)
                builder.setPositiveButton(AppResources.string.alert_yes, ActionClickListener(0, editText, fragment, builder))
                // The cancel button is handled by DialogClickListener(2), separate from the
                // positive action.
                builder.setNegativeButton(AppResources.string.alert_cancel, DialogClickListener(2))
                builder.show()
            }
            else -> {
                // Any click type other than 4 opens the bot folder instead.
                val intent = Intent(Intent.ACTION_VIEW)
                // Uri.parse on a plain absolute path yields a URI with no scheme, so only an app
                // that accepts that path with the "resource/folder" type will offer itself in the
                // chooser.
                val uri = Uri.parse(fragment.settings.botFolder.absolutePath)
                intent.setDataAndType(uri, "resource/folder")
                // A chooser is used so the user picks which installed app opens the folder.
                fragment.startActivity(Intent.createChooser(intent, "Open folder"))
            }
        }

        return true
    }
}
