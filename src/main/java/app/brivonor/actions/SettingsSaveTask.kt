/*
 * Saves a script's power switch to its settings file and then re-enables the preference that
 * triggered the save. When invoked, it first registers the given container under the script name
 * if none is registered yet. It then reads, updates and rewrites the settings JSON, and finally
 * posts the preference re-enable to the main thread, returning whether that post was queued.
 */
package app.brivonor.actions

import android.os.Handler
import android.os.Looper
import androidx.preference.Preference
import com.velvilin.renletor.application.activity.settings.BrivoNorFragment
import com.velvilin.renletor.script.ScriptContainer
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class SettingsSaveTask(
    val fragment: BrivoNorFragment,
    val container: ScriptContainer?,
    val power: Boolean,
    val preference: Preference,
) : Function0<Any> {
    override fun invoke(): Any {
        // An existing registration is never replaced, and a null container leaves the map
        // unchanged.
        if (!ScriptManagerCompat.scriptContainer.containsKey(fragment.scriptName)) {
            if (container != null) {
                ScriptManagerCompat.scriptContainer.put(fragment.scriptName, container)
            }
        }

        BrivoNor(fragment.scriptName, 1).apply {
            // A missing file is created along with any missing parent directories and seeded with
            // an empty JSON object, so the parse below always has an object to read.
            val configFile = File(baseFile, settingsFileName).also {
                if (!it.exists()) {
                    val parent = it.parentFile
                    if (!parent.exists()) {
                        parent.mkdirs()
                    }
                    it.createNewFile()
                    it.writeText("{}")
                }
            }
            val configJson = JSONObject(FileManager.read(configFile))
            // Other keys under option survive; a file without option gets a fresh object holding
            // only scriptPower.
            val option: JSONObject = if (configJson.has("option")) configJson.getJSONObject("option") else JSONObject()
            // The Boolean branch is always taken, so power is stored exactly as given.
            when (Boolean::class) {
                Boolean::class -> option.put("scriptPower", power as? Boolean ?: false)
                Int::class -> option.put("scriptPower", power as? Int)
                Long::class -> option.put("scriptPower", power as? Long)
                Double::class -> option.put("scriptPower", power as? Double)
                String::class -> option.put("scriptPower", power as? String)
                JSONObject::class -> option.put("scriptPower", power as JSONObject)
                JSONArray::class -> option.put("scriptPower", power as JSONArray)
                else -> option.put("scriptPower", power)
            }

            configJson.put("option", option)
            FileManager.write(configFile, configJson.toString(4))
        }

        // The preference is changed only on the main looper, so invoke itself can run on any
        // thread; the returned value is the Boolean from post.
        return Handler(Looper.getMainLooper()).post {
            preference.isEnabled = true
        }
    }
}
