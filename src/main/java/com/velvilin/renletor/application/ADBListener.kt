/*
 * Receives shell broadcasts and turns them into app actions: set_activation is relayed as a
 * main-switch intent carrying its boolean, while compile and set_bot_power name a bot folder under
 * SharedVar.botsPath. For those two bot actions, the folder must hold bot.json and pass
 * isInsideBotsPath before ScriptManagerCompat is called, or the broadcast is dropped without a
 * log. Missing extras are logged as errors, except in set_activation, which ignores the broadcast
 * silently.
 */
package com.velvilin.renletor.application

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.utils.SharedVar
import hide.NekoMaid
import java.io.File

class ADBListener: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            // 例：adb shell am broadcast -a com.velvilin.renletor.broadcast.set_activation --ez activation true
            "com.velvilin.renletor.broadcast.set_activation" -> {
                if (intent.hasExtra("activation")) {
                    val activation = intent.getBooleanExtra("activation", true)
                    NekoMaid.sendBroadcastSync(
                        Intent("com.velvilin.renletor.action_main_switch_value").apply {
                            putExtra("isRun", activation)
                        },
                        MainApplication.context
                    )
                    return
                }
            }

            "com.velvilin.renletor.broadcast.compile" -> {
                if (intent.hasExtra("name")) {
                    val name = intent.getStringExtra("name")
                    val folder = File(SharedVar.botsPath, name!!)
                    val jsonFile = File(folder, "bot.json")
                    // Both checks must pass: a name such as "../other" resolves outside the bots
                    // directory and is rejected even if that folder holds a bot.json.
                    if (isInsideBotsPath(folder) && jsonFile.exists()) {
                        ScriptManagerCompat.initializeScript(name, true, true)
                    }
                } else {
                    Log.e("ADBListener", "need stringExtra(\"name\")")
                }
            }

            // 例：adb shell am broadcast -a com.velvilin.renletor.broadcast.set_bot_power --es name "xxx" --ez power true
            "com.velvilin.renletor.broadcast.set_bot_power" -> {
                if (intent.hasExtra("power") && intent.hasExtra("name")) {
                    val name = intent.getStringExtra("name")
                    val power = intent.getBooleanExtra("power", true)
                    val folder = File(SharedVar.botsPath, name!!)
                    val jsonFile = File(folder, "bot.json")
                    if (isInsideBotsPath(folder) && jsonFile.exists()) {
                        ScriptManagerCompat.putOn(name, power)
                    }
                } else {
                    Log.e("ADBListener", "need stringExtra(\"name\") and booleanExtra(\"power\")")
                }
            }
        }
    }

    /**
     * Walks up from the folder's canonical parent, so the folder must lie strictly below the bots
     * directory; a name of "." resolves to the base itself and yields false. Canonicalizing
     * collapses ".." segments and symbolic links first, and any exception during resolution also
     * yields false.
     */
    private fun isInsideBotsPath(folder: File): Boolean {
        return runCatching {
            // Appending "." and canonicalizing puts the base into the same normalized form as the
            // folder's ancestors, so the equality check compares like with like.
            val base = File(SharedVar.botsPath, ".").canonicalFile
            var current: File? = folder.canonicalFile.parentFile
            while (current != null) {
                if (current == base) return@runCatching true
                current = current.parentFile
            }
            false
        }.getOrDefault(false)
    }
}
