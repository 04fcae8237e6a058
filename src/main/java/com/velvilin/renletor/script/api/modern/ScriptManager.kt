/*
 * Runs bot scripts on the Rhino JavaScript engine and delivers Android events to them.
 * initializeScript reads a bot's main file, optionally passes it through the babel converter, and
 * compiles it against a fresh scope that has require and a set of host objects installed. It then
 * registers a new Bot in bots and a ScriptContainer in ScriptManagerCompat under the bot's name,
 * and executes the script. callResponder and callOnNotificationPosted look up both registries by
 * that name and invoke the listeners stored on the Bot. When either dispatcher fails, it raises a
 * notification and turns the script off unless the settings option offOnRuntimeError is false.
 */
package com.velvilin.renletor.script.api.modern

import android.app.Activity
import android.content.Intent
import android.service.notification.StatusBarNotification

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.ScriptContainer
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.ScriptNotification
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.SessionManager
import com.velvilin.renletor.script.api.compat.AppData
import com.velvilin.renletor.script.api.compat.Device
import com.velvilin.renletor.script.api.compat.FileStream
import com.velvilin.renletor.script.api.compat.GlobalLog
import com.velvilin.renletor.script.api.compat.Log
import com.velvilin.renletor.script.api.compat.RenleTor
import com.velvilin.renletor.script.api.legacy.ImageDB
import com.velvilin.renletor.script.requirefix.JsDocModuleProvider
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar

import hide.conv
import hide.makeErrorMessage

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Date

import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.commonjs.module.RequireBuilder
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider

class ScriptManager {

    companion object {

        // Runtime data
        val bots: HashMap<String, Bot> = HashMap()

        /**
         * Calls each function registered for eventName in list order, passing scope as both the
         * scope and this. Returns quietly when the bot has no list for the event. If one listener
         * throws, the remaining listeners are skipped and the exception reaches the caller.
         */
        private fun callListener(bot: Bot, eventName: String, args: Array<Any>, rhino: Context, scope: ScriptableObject) {
            for (listener in bot.listenersMap[eventName] ?: return) {
                listener.call(rhino, scope, scope, args)
            }
        }

        /**
         * Reports compile progress inside the app only. initializeScript sends (isDone=false,
         * succeeded=false) when it starts and (true, result) when it finishes.
         */
        private fun updateCompileState(scriptName: String, isDone: Boolean, succeeded: Boolean) {
            LocalBroadcastManager.getInstance(MainApplication.context).sendBroadcast(Intent("com.velvilin.renletor.action_compile_state_changed").apply {
                putExtra("scriptName", scriptName)
                putExtra("isDone", isDone)
                putExtra("succeeded", succeeded)
            })
        }

        /**
         * Passes a posted status-bar notification and the session manager as the two arguments to
         * the notificationPosted listeners. It does nothing unless both a container and a Bot
         * exist for the name.
         */
        fun callOnNotificationPosted(scriptName: String, sbn: StatusBarNotification, sessionManager: SessionManager) {
            val container = ScriptManagerCompat.scriptContainer[scriptName] ?: return
            val bot = bots[scriptName] ?: return
            try {
                val rhino = ScriptManagerCompat.enterRhinoContext(scriptName)
                try {
                    callListener(bot, "notificationPosted", arrayOf(sbn, sessionManager), rhino, container.scope)
                } finally {
                    // Leaves the context entered above even when a listener throws, so the catch
                    // block runs outside it.
                    Context.exit()
                }
            } catch (e: Throwable) {
                val settings = BrivoNor(scriptName)
                e.printStackTrace()
                val msg = makeErrorMessage(e)
                ScriptNotification(null, scriptName).notifyRuntimeError(msg, showNotification = true)
                // Starts as true, so a missing settings file, a missing option object or key, or
                // JSON that cannot be parsed all lead to the script being switched off.
                var offOnRuntimeError = true
                val settingsFile = File(settings.baseFile, settings.settingsFileName)
                if (settingsFile.exists()) {
                    try {
                        val settingsJson = JSONObject(FileManager.read(settingsFile)).getJSONObject("option")
                        offOnRuntimeError = settingsJson.getBoolean("offOnRuntimeError")
                    } catch (e: Exception) {}
                }
                if (offOnRuntimeError) {
                    ScriptManagerCompat.putOn(scriptName, false)
                }
            }
        }

        /**
         * Builds a Message for an incoming chat message and fires the message listeners. If the
         * first space-separated word starts with the bot's commandPrefix, it also fires the
         * command listeners. For example, with prefix "!" and msg "!roll 2 6", command is "roll"
         * and args is the JS array ["2", "6"].
         */
        fun callResponder(
            scriptName: String,
            room: String?,
            msg: String?,
            sender: String?,
            isGroupChat: Boolean,
            imageDB: ImageDB?,
            packName: String?,
            isDebugMode: Boolean,
        ) {
            val bot = bots[scriptName]
            val container = ScriptManagerCompat.scriptContainer[scriptName] ?: return
            val scope = container.scope
            val settings = BrivoNor(scriptName)
            try {
                val cx = Context.enter()
                val rhino = ScriptManagerCompat.enterRhinoContext(scriptName)
                // A null sender or imageDB throws here and is then handled by the catch block in
                // the same way as an error thrown by the script.
                val _msg = (Message(scriptName, scope).conv() as Message).apply {
                    this.room = room
                    author = (User(sender!!, null, (Image((imageDB!!).profileBitmap, scope)).conv() as Image, scope).conv() as User)
                    content = msg
                    this.isGroupChat = isGroupChat
                    packageName = packName
                    isDebugRoom = isDebugMode
                }
                callListener(bot!!, "message", arrayOf(_msg), rhino, scope)
                // Splitting on a single space keeps empty words: "!roll  2" gives args ["", "2"].
                // A null msg skips command handling entirely.
                val msgList = msg?.split(" ")
                if (msgList != null) {
                    if (msgList[0].startsWith(bot.commandPrefix)) {
                        val command = msgList[0].removePrefix(bot.commandPrefix)
                        // newArray builds a native JS array in the bot scope, so listeners get a
                        // real array rather than a Java array.
                        val args = cx.newArray(scope as Scriptable, msgList.drop(1).toTypedArray<Any?>())
                        scope.put("command", _msg, command)
                        scope.put("args", _msg, args)
                        callListener(bot, "command", arrayOf(_msg), rhino, scope)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                val msg = makeErrorMessage(e)
                // In debug mode the error is still recorded, but no notification is shown.
                ScriptNotification(null, scriptName).notifyRuntimeError(msg, showNotification = !isDebugMode)
                var offOnRuntimeError = true
                val settingsFile = settings.baseFile.let {
                    File(it, settings.settingsFileName)
                }
                if (settingsFile.exists()) {
                    try {
                        val settingsJson = JSONObject(FileManager.read(settingsFile)).getJSONObject("option")
                        offOnRuntimeError = settingsJson.getBoolean("offOnRuntimeError")
                    } catch (e: Exception) {}
                }
                if (offOnRuntimeError) {
                    ScriptManagerCompat.putOn(scriptName, false)
                }
            } finally {
                // Leaves both contexts entered above, also when a listener throws.
                Context.exit()
                Context.exit()
            }
        }

        /**
         * Compiles and runs a bot's main script. It returns (true, "") on success or (false,
         * message) on failure. A missing main file returns early, before any compile state is
         * broadcast or any context is entered. calledInternally and ignoreError only decide
         * whether the failure is also passed to Context.reportError.
         */
        fun initializeScript(botName: String, calledInternally: Boolean, ignoreError: Boolean, context: Activity? = null): Pair<Boolean, String> {
            val scriptNotification = ScriptNotification(context, botName)
            val settings = BrivoNor(botName)
            val mainFilePath = settings.mainFile
            if (mainFilePath == null) {
                return Pair(false, "Main script doesn't exist. Please configure bot.json correctly.")
            }
            scriptNotification.notifyCompileStart()
            val botPath = settings.baseFile
            val bot = bots[botName]
            val container = ScriptManagerCompat.scriptContainer[botName]
            updateCompileState(botName, false, false)
            // Cleared on both the success path and the failure path below.
            ScriptManagerCompat.isCompiling[botName] = true
            // Stays -1 when the option is absent or unreadable, and is only stored in the new
            // ScriptContainer.
            var optimization = -1
            val settingsFile = File(botPath, settings.settingsFileName)
            if (settingsFile.exists()) {
                try {
                    val settingsJson = JSONObject(FileManager.read(settingsFile)).getJSONObject("option")
                    optimization = settingsJson.getInt("optimization")
                } catch (e: Exception) {}
            }

            // Exited in the finally block at the end, on every path after this point.
            val rhino = ScriptManagerCompat.enterRhinoContext(botName)

            System.gc()

            // Reset session settings
            if (MainApplication.context.getSharedPreferences("publicSettings", 0).getBoolean("resetSession", false)) {
                NotificationSession.resetSession()
            }

            var callErrorListener = false
            try {

                // Execute script
                val scope = rhino.initStandardObjects(RenleTor(rhino, false, botName).conv() as RenleTor, false)

                // startCompile listeners belong to the previous compile and run in the previous
                // scope, before the new Bot replaces them.
                if (bot != null && container != null) {
                    callListener(bot, "startCompile", arrayOf(), rhino, container.scope)
                }

                val builder = RequireBuilder()
                // require resolves modules from the bot's modules folder. The second path list
                // covers the bot folder and the global modules folder, plus the babel modules
                // folder when useBabel is set. SoftCachingModuleScriptProvider keeps loaded module
                // scripts only through soft references.
                val paths = listOf(File(File(SharedVar.botsPath, botName), "modules")).map {
                    it.toURI()
                }
                val babelModulePaths = mutableListOf(File(SharedVar.botsPath, botName), SharedVar.globalModulesFolder)
                var useBabel = false
                val settingsFile = File(botPath, settings.settingsFileName)
                if (settingsFile.exists()) {
                    try {
                        val settingsJson = JSONObject(FileManager.read(settingsFile)).getJSONObject("option")
                        useBabel = settingsJson.getBoolean("useBabel")
                    } catch (e: Exception) {}
                }
                if (useBabel) {
                    babelModulePaths.add(SharedVar.babelModulesFolder)
                }
                val babelPaths = babelModulePaths.map { it.toURI() }
                val moduleScriptProvider = JsDocModuleProvider(paths, babelPaths)
                val require: RequireBuilder = builder.setModuleScriptProvider(SoftCachingModuleScriptProvider(moduleScriptProvider)).setSandboxed(false)
                require.createRequire(rhino, scope).install(scope)

                // The useBabel option is read again from the settings file to decide whether the
                // source is converted before compiling.
                var script: String = BufferedReader(FileReader(mainFilePath)).use { it.readText() }
                var babelConverter = false
                val settingsFile2 = File(botPath, settings.settingsFileName)
                if (settingsFile2.exists()) {
                    try {
                        val settingsJson = JSONObject(FileManager.read(settingsFile2)).getJSONObject("option")
                        babelConverter = settingsJson.getBoolean("useBabel")
                    } catch (e: Exception) {}
                }
                if (babelConverter) {
                    script = MainApplication.babelConverter.value.convert(botName, script)
                }
                // Compiling happens before the host objects are defined and before
                // callErrorListener is set. A syntax error therefore ends up as a compile error,
                // not a runtime error.
                val compiledScript = rhino.compileReader(script.reader(), botName, 1, null)

                val _bot = Bot(File(SharedVar.botsPath, botName), scope).conv() as Bot
                bots[botName] = _bot
                // Attribute 0 leaves each of these globals writable, enumerable and deletable by
                // the script.
                ScriptableObject.defineProperty(scope, "Http", Http(botName, scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "Database", Database(botName, scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "Event", Event(scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "BotManager", BotManager(botName, _bot, scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "Device", Device(scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "GlobalLog", GlobalLog(scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "Broadcast", Broadcast(botName, scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "Log", Log(botName, scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "App", App(botName, scope).conv(), 0)
                ScriptableObject.defineProperty(scope, "Security", Security(botName, scope).conv(), 0)
                ScriptableObject.defineClass(scope, AppData::class.java)
                ScriptableObject.defineClass(scope, FileStream::class.java)
                // Any failure after this point comes from running the script, so the catch block
                // reports it as a runtime error.
                callErrorListener = true
                // The container is registered before exec, so if the script throws while running,
                // the new container and scope stay registered.
                ScriptManagerCompat.scriptContainer[botName] = ScriptContainer().setScope(scope).setOptimization(optimization).setSettings(settings)
                compiledScript.exec(rhino, scope)
                // Sets the scope again after exec, once top-level code has run in it.
                ScriptManagerCompat.scriptContainer[botName]!!.setScope(scope) // refresh scope

                scriptNotification.notifyCompileSuccess()
                updateCompileState(botName, true, true)
                ScriptManagerCompat.isCompiling[botName] = false

                // Stores the success time in milliseconds, keyed by bot name.
                MainApplication.context.getSharedPreferences("lastCompileSuccess", 0).edit().putLong(botName, Date().time).apply()
                return Pair(true, "")
            } catch (e: Throwable) {
                e.printStackTrace()
                val msg = makeErrorMessage(e)
                // Clears the start-compile hook on whichever container is registered at this
                // point. That is the old one if the failure came before registration, otherwise
                // the new one.
                ScriptManagerCompat.scriptContainer[botName]?.setOnStartCompile(null)
                if (callErrorListener) {
                    scriptNotification.notifyRuntimeError(msg, showNotification = true)
                } else {
                    scriptNotification.notifyCompileError(msg)
                }
                ScriptManagerCompat.isCompiling[botName] = false
                updateCompileState(botName, true, false)

                // Only a compile that is neither internal nor told to ignore errors passes the
                // message to the current context's error reporter.
                if (!calledInternally && !ignoreError) {
                    Context.reportError(msg)
                }

                return Pair(false, msg)
            } finally {
                // Balances the enterRhinoContext call above, including when compiling or executing
                // throws.
                Context.exit()
            }
        }
    }
}
