/*
 * Creates a new bot script when the dialog's button is clicked. It checks the entered name and
 * makes a bot folder with a "modules" subfolder and a same-named .js file. It fills that file from
 * a user template in SharedVar.baseFile, or from a bundled asset if there is none, and can also
 * write bot.json. The checkbox choices are then recorded through the private setOption extension,
 * which reads, merges and rewrites the settings file's "option" object on each of its three or
 * four calls. Finally the name is returned as the activity result and the dialog is dismissed.
 */
package com.velvilin.renletor.application.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.R
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import java.io.File
import java.io.IOException
import org.json.JSONObject

class ScriptCreateClickListener(
    val nameInput: TextInputEditText,
    val activity: ScriptCreateAlertActivity,
    val legacyCheckBox: CheckBox,
    val unifiedParamsCheckBox: CheckBox,
    val consoleApiCheckBox: CheckBox,
    val babelCheckBox: CheckBox,
    val botJsonCheckBox: CheckBox
) : View.OnClickListener {

    override fun onClick(v: View) {
        // An empty name does nothing: the dialog stays open and no toast is shown.
        if (nameInput.text.toString().isNotEmpty()) {
            try {
                val fileName = nameInput.text.toString()
                val botFolder = File(SharedVar.botsPath, fileName)
                // An existing folder with this name shows a toast and returns before dismiss(), so
                // the dialog stays open for another name.
                if (botFolder.exists()) {
                    activity.toast += activity.getString(R.string.toast_file_already_exists)
                    return
                } else {
                    botFolder.mkdirs()
                    File(botFolder, "modules").mkdirs()
                    // For the name "echo" this gives echo/echo.js inside the bots folder.
                    val scriptFile = File(botFolder, "%s.js".format(fileName))
                    scriptFile.createNewFile()

                    val isLegacyApi = legacyCheckBox.isChecked
                    // Unified mode passes a single "params" argument; otherwise the seven separate
                    // parameter names are inserted.
                    val parameterString = if (unifiedParamsCheckBox.isChecked) {
                        "params"
                    } else {
                        "room, msg, sender, isGroupChat, replier, imageDB, packageName"
                    }
                    if (isLegacyApi) {
                        // A user template in the base folder takes precedence over the bundled
                        // asset.
                        val legacyDefaultFile = File(SharedVar.baseFile, "legacy_default.js")
                        if (legacyDefaultFile.exists()) {
                            FileManager.write(
                                scriptFile,
                                legacyDefaultFile
                                    .readText()
                                    .replace("{{fileName}}", fileName)
                                    .replace("/*{{parameter}}*/", parameterString)
                            )
                        } else {
                            // The asset text is trimmed before substitution; the user template is
                            // not.
                            FileManager.write(
                                scriptFile,
                                activity.assets.open("r_script_default.txt").
                                bufferedReader().use { reader ->
                                    reader.readText().trim()
                                }
                                    .replace("{{fileName}}", fileName)
                                    .replace("/*{{parameter}}*/", parameterString)
                            )
                        }
                    } else {
                        val defaultFile = File(SharedVar.baseFile, "default.js")
                        if (defaultFile.exists()) {
                            FileManager.write(scriptFile, defaultFile.readText())
                        } else {
                            FileManager.write(
                                scriptFile,
                                activity.assets.open("c_script_default.txt").
                                bufferedReader().use { reader ->
                                    reader.readText().trim()
                                }
                            )
                        }
                    }

                    val botConfigFile = File(botFolder, "bot.json")
                    // bot.json is written only when this box is unchecked, and it names the script
                    // as the entry point, e.g. {"main": "echo.js"}.
                    if (!botJsonCheckBox.isChecked) {
                        botConfigFile.createNewFile()
                        activity.run {
                            botConfigFile.writeText(
                                "{\"main\": \"${scriptFile.name}\"}"
                            )
                        }
                    }

                    BrivoNor(fileName).apply {
                        // apiLevel is 1 for legacy and 2 otherwise. useUnifiedParams is stored
                        // only for legacy, matching the parameter substitution above, which also
                        // applies only to legacy templates.
                        this.setOption("apiLevel", if (legacyCheckBox.isChecked) 1 else 2)
                        if (legacyCheckBox.isChecked) {
                            this.setOption(
                                "useUnifiedParams",
                                unifiedParamsCheckBox.isChecked
                            )
                        }
                        this.setOption(
                            "useConsoleApi",
                            consoleApiCheckBox.isChecked
                        )
                        this.setOption(
                            "useBabel",
                            babelCheckBox.isChecked
                        )
                    }

                    activity.run {
                        val intent = Intent().apply {
                            putExtra("fileName", fileName)
                        }
                        // When this activity is hosted in a parent, the result goes to the parent;
                        // otherwise it is set on this activity.
                        parent?.setResult(Activity.RESULT_OK, intent) ?: setResult(
                            Activity.RESULT_OK,
                            intent
                        )
                    }
                    activity.toast += fileName
                }
            } catch (e: IOException) {
                // An IOException from any step is only printed. The dialog is still dismissed
                // below, and the result is set only if the failure came after that step.
                e.printStackTrace()
            }
            activity.dismiss()
        }
    }
}

// Stores a value under the "option" object of the script's settings file, creating the file if missing.
private fun BrivoNor.setOption(key: String, value: Any) {
    val settingsFile = File(baseFile, settingsFileName)
    if (!settingsFile.exists()) {
        val parentFile = settingsFile.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        settingsFile.createNewFile()
        settingsFile.writeText("{}")
    }
    // Each call re-reads the file, so options stored by earlier calls are kept and only this key
    // is added or overwritten.
    val settingsJson = JSONObject(FileManager.read(settingsFile))
    val optionJson = if (settingsJson.has("option")) {
        settingsJson.getJSONObject("option")
    } else {
        JSONObject()
    }
    optionJson.put(key, value)
    settingsJson.put("option", optionJson)
    // The file is rewritten in full with 4-space indentation.
    FileManager.write(settingsFile, settingsJson.toString(4))
}
