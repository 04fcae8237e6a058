/*
 * Runs one of three background tasks chosen by kind. Kind 1 broadcasts a local clear-log action,
 * empties LoggerCompat's recent log list and saves that empty list to GLOBAL_LOG.json under the
 * shared base directory. Kind 2 reads each bot's settings JSON and passes the bot name to
 * ScriptManagerCompat.initializeScript only when option.scriptPower is true.
 */
package app.callback

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.script.BotFinder
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import java.io.File
import org.json.JSONObject

class RenleTorTaskRunnable(val kind: Int): Runnable {

    override fun run()
    {
        when(kind)
        {
            // Kind 0 does nothing, and because the when has no else branch, any kind other than 1
            // or 2 does nothing too.
            0 ->  {
            }
            1 -> { LocalBroadcastManager.getInstance(
                    MainApplication.context
                ).sendBroadcast(
                Intent("com.velvilin.renletor.action_clear_global_log")
            )


                LoggerCompat.recentLogs.clear()
                LoggerCompat.save(
                    LoggerCompat.recentLogs,
                    File(
                        SharedVar.baseFile.absolutePath,
                        "GLOBAL_LOG.json"
                    ).path
                )}
            // Start every bot whose settings file has "scriptPower" enabled
            2 ->    for (name in BotFinder.findAll().map { it.name }) {
                val settings = BrivoNor(name)
                val file = File(settings.baseFile, settings.settingsFileName)
                var scriptPower = false
                if (file.exists()) {
                    // A missing settings file, unreadable JSON or absent option or scriptPower
                    // keys all leave scriptPower false, so that bot is skipped and the loop goes
                    // on to the next one.
                    try {
                        scriptPower = JSONObject(
                            FileManager.read(file)
                        ).getJSONObject("option").getBoolean("scriptPower")
                    }catch (e: Exception){}
                }
                if(scriptPower)
                    ScriptManagerCompat.initializeScript(name, true, true)
            }
        }
    }





}
