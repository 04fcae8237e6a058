/*
 * Persists a checkbox's state whenever it is toggled. For kind 0 it sets the "pinned" flag under
 * "option" in the script's JSON settings file; for any other kind it stores the state as a boolean
 * preference.
 */
package com.velvilin.renletor.application.activity

import android.content.SharedPreferences
import android.widget.CompoundButton
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import java.io.File
import org.json.JSONObject

/**
 * Kind 0 needs a BrivoNor target; any other kind needs SharedPreferences, else the cast
 * throws.
 */
class CheckedChangeHandler(val target: Any, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val settings = target as BrivoNor
                val settingsFile = File(settings.baseFile, settings.settingsFileName)
                // A missing file is first seeded with "{}" so that the JSONObject parse below
                // always gets a valid empty object.
                if (!settingsFile.exists()) {
                    val parentFile = settingsFile.parentFile
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    settingsFile.createNewFile()
                    settingsFile.writeText("{}")
                }
                with(JSONObject(FileManager.read(settingsFile))) {
                    // Reusing an existing "option" object keeps its other keys, so only "pinned"
                    // is added or replaced.
                    val optionObj = if (has("option")) {
                        getJSONObject("option")
                    } else {
                        JSONObject()
                    }
                    optionObj.put("pinned", isChecked)
                    put("option", optionObj)
                    // The whole file is rewritten with 4-space indentation.
                    FileManager.write(settingsFile, toString(4))
                }
            }

            else -> {
                val editor = (target as SharedPreferences).edit()
                editor.putBoolean("notiReadAlertNeverSeeAgain", isChecked)
                // apply() writes in the background, so the listener returns without waiting on
                // disk.
                editor.apply()
            }
        }
    }
}
