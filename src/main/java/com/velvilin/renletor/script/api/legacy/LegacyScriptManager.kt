/*
 * Connects user JavaScript bots to the Rhino engine: it compiles a bot's main script into a fresh
 * global scope and calls the script's functions when messages or notifications arrive.
 * initializeScript builds the scope, installs require and the host objects, runs the script and
 * stores the script's hook functions in ScriptManagerCompat.scriptContainer under the script name.
 * callResponder, callOnNotificationPosted and callOnNotificationRemoved read that shared map, so
 * they do nothing for a script until it has been registered there. Each compile announces its
 * progress through a local broadcast and the isCompiling map, and any failure is turned into a
 * ScriptNotification rather than thrown to the caller.
 */
package com.velvilin.renletor.script.api.legacy

import android.app.Activity
import android.content.Intent
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.notification.BaseParsedData
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.ResponseParameters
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
import com.velvilin.renletor.script.api.modern.Broadcast
import com.velvilin.renletor.script.api.modern.NativeUtils
import com.velvilin.renletor.script.api.modern.Security
import com.velvilin.renletor.script.requirefix.JsDocModuleProvider
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import hide.NekoMaid
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.StringReader
import java.math.BigInteger
import java.net.URI
import java.util.Date
import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.commonjs.module.RequireBuilder
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider

class LegacyScriptManager {
    companion object {
        /**
         * Sends a local broadcast with the script name and the two flags. A compile sends (false,
         * false) when it starts, then (true, true) on success or (true, false) on failure, so a
         * listener can tell a running compile from a finished one.
         */
        private fun updateCompileState(scriptName: String, isDone: Boolean, succeeded: Boolean) {
            LocalBroadcastManager.getInstance(MainApplication.context).sendBroadcast(
                Intent("com.velvilin.renletor.action_compile_state_changed").apply {
                    putExtra("scriptName", scriptName)
                    putExtra("isDone", isDone)
                    putExtra("succeeded", succeeded)
                }
            )
        }

        /**
         * Passes (sbn, sessionManager) to the onNotificationPosted function stored at the last
         * successful compile. Nothing happens if the script has no container or defines no such
         * function. Any throwable from the call is printed and reported as a runtime error, not
         * rethrown.
         */
        fun callOnNotificationPosted(scriptName: String, sbn: StatusBarNotification, sessionManager: SessionManager) {
            val scriptContainer = ScriptManagerCompat.scriptContainer[scriptName]
            val scope = scriptContainer?.scope
            try {
                if (scriptContainer != null) {
                    scriptContainer.onNotificationPosted?.call(
                        ScriptManagerCompat.enterRhinoContext(scriptName),
                        scope,
                        scope,
                        arrayOf(sbn, sessionManager)
                    )
                }
            } catch (e: Throwable) {
                BrivoNor(scriptName).let {
                    e.printStackTrace()
                    ScriptNotification(
                        scriptName = scriptName
                    ).notifyRuntimeError(
                        NekoMaid.makeErrorMessage(e),
                        true
                    )
                }
            }
        }

        /**
         * Calls the script's global onNotificationRemoved(sbn, rankingMap, reason), when it defines
         * one, as callOnNotificationPosted does for postings.
         */
        fun callOnNotificationRemoved(
            scriptName: String,
            sbn: StatusBarNotification,
            rankingMap: NotificationListenerService.RankingMap,
            reason: Int
        ) {
            // Without a registered container there is no scope, so the call is skipped silently.
            val scope = ScriptManagerCompat.scriptContainer[scriptName]?.scope ?: return
            try {
                // The global is looked up at call time instead of being taken from the container.
                // If it is undefined or is not a function, the safe cast yields null and the
                // method returns without calling anything.
                val onNotificationRemoved = scope.get("onNotificationRemoved", scope) as? Function ?: return
                onNotificationRemoved.call(
                    ScriptManagerCompat.enterRhinoContext(scriptName),
                    scope,
                    scope,
                    arrayOf(sbn, rankingMap, reason)
                )
            } catch (e: Throwable) {
                e.printStackTrace()
                ScriptNotification(
                    scriptName = scriptName
                ).notifyRuntimeError(
                    NekoMaid.makeErrorMessage(e),
                    true
                )
            }
        }

        /**
         * Calls the script's response function for one parsed message. The settings file chooses
         * between one ResponseParameters object and the older seven positional arguments. Errors
         * are reported through ScriptNotification, and both Rhino contexts are always exited in
         * finally.
         */
        fun callResponder(
            scriptName: String,
            parsedData: BaseParsedData,
            actionModel: ActionModel,
            isDebugMode: Boolean
        ) {
            // Only KakaoTalk data carries the group flag, the ImageDB and the ids.
            val kakaoData = parsedData as? KakaoTalkParsedData
            val room = parsedData.room
            val msg = parsedData.message
            val sender = parsedData.sender
            // For data other than KakaoTalk, the group flag is false and imageDB stays null.
            val isGroupChat = kakaoData?.isGroupChat ?: false
            val imageDB = kakaoData?.imageDB
            val packName = parsedData.packageName
            val settings = BrivoNor(scriptName)
            val scriptContainer = ScriptManagerCompat.scriptContainer[scriptName]
            val scope = scriptContainer?.scope

            try {
                val responder = scriptContainer?.responder
                // This enter and the enterRhinoContext call on the next line are balanced by the
                // two Context.exit calls in finally.
                Context.enter()
                val rhinoContext = ScriptManagerCompat.enterRhinoContext(scriptName)

                if (responder != null) {
                    // Unless the config reads option.useUnifiedParams as true, the legacy
                    // positional call is used. This also covers a missing file, invalid JSON or a
                    // missing key, because the exception is swallowed.
                    var useUnifiedParams = false
                    val configFile = File(settings.baseFile, settings.settingsFileName)
                    if (configFile.exists()) {
                        try {
                            val config = JSONObject(FileManager.read(configFile))
                            val optionObj = config.getJSONObject("option")
                            useUnifiedParams = optionObj.getBoolean("useUnifiedParams")
                        } catch (ignored: Exception) {}
                    }

                    if (useUnifiedParams) {
                        // For data other than KakaoTalk, isMention falls back to false, logId to
                        // BigInteger.ZERO and userHash to null, so the script always receives a
                        // fully built object.
                        val params = ResponseParameters(
                            room,
                            msg,
                            sender,
                            isGroupChat,
                            SessionCacheReplier(packName, actionModel, parsedData.parsedRoom, isDebugMode, scriptName),
                            imageDB,
                            packName,
                            kakaoData?.isMention ?: false,
                            kakaoData?.logId ?: BigInteger.ZERO,
                            parsedData.channelId,
                            kakaoData?.userHash
                        )
                        responder.call(rhinoContext, scope, scope, arrayOf(params))
                    } else {
                        // Legacy order: room, msg, sender, isGroupChat, replier, imageDB,
                        // packName. Scripts written for this form get no mention flag, log id,
                        // channel id or user hash.
                        responder.call(
                            rhinoContext,
                            scope,
                            scope,
                            arrayOf(room, msg, sender, isGroupChat, SessionCacheReplier(packName, actionModel, parsedData.parsedRoom, isDebugMode, scriptName), imageDB, packName)
                        )
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // The second argument is the reverse of isDebugMode, so a debug call passes false
                // here. callOnNotificationPosted always passes true.
                ScriptNotification(
                    scriptName = scriptName
                ).notifyRuntimeError(
                    NekoMaid.makeErrorMessage(e),
                    !isDebugMode
                )
            } finally {
                // Leaves both contexts entered above, also when the responder throws.
                Context.exit()
                Context.exit()
            }
        }

        /**
         * Returns (true, "") on success and (false, message) on failure. Only a missing main file
         * returns before any compile state is broadcast or isCompiling is set.
         */
        fun initializeScript(scriptName: String, calledInternally: Boolean, ignoreError: Boolean, context: Activity? = null): Pair<Boolean, String> {
            val scriptNotification = ScriptNotification(context, scriptName)
            val settings = BrivoNor(scriptName)
            val mainFile = settings.mainFile ?: return Pair(
                false,
                "Main script doesn't exist. Please configure bot.json correctly."
            )
            updateCompileState(scriptName, false, false)
            ScriptManagerCompat.isCompiling[scriptName] = true
            // Stays -1 unless option.optimization can be read as an int. The value is only stored
            // in the new container and is not applied to rhinoContext here.
            var optimizationLevel = -1
            val configFile = File(settings.baseFile, settings.settingsFileName)
            if (configFile.exists()) {
                try {
                    val configJson = JSONObject(FileManager.read(configFile))
                    val optionObj = configJson.getJSONObject("option")
                    optimizationLevel = optionObj.getInt("optimization")
                } catch (ignored: Exception) {}
            }
            scriptNotification.notifyCompileStart()
            // Balanced by the Context.exit in finally, which runs on both the success and the
            // failure return.
            val rhinoContext = ScriptManagerCompat.enterRhinoContext(scriptName)
            System.gc()
            // The resetSession preference defaults to false, so sessions are reset only when it is
            // set.
            if (MainApplication.context.getSharedPreferences("publicSettings", 0).getBoolean("resetSession", false)) {
                NotificationSession.resetSession()
            }
            // Errors after the container is registered are reported as runtime errors
            var hasInitializeScriptContainer = false
            try {
                // These come from the previous compile's container, so the old script's
                // onStartCompile runs in its old scope before it is replaced. On a first compile
                // both are null and nothing is called.
                val onStartCompileBefore = ScriptManagerCompat.scriptContainer[scriptName]?.onStartCompile
                val scriptContainerScope = ScriptManagerCompat.scriptContainer[scriptName]?.scope
                onStartCompileBefore?.call(
                    rhinoContext,
                    scriptContainerScope,
                    scriptContainerScope,
                    arrayOf()
                )
                val requireBuilder = RequireBuilder()
                // The RenleTor instance becomes the global object of the new scope. The scope is not
                // sealed, so later defineProperty calls can add to it.
                val globalScope: ScriptableObject = rhinoContext.initStandardObjects(
                    NekoMaid.conv(RenleTor(rhinoContext, false, scriptName)) as RenleTor, false
                )
                // Script-local modules resolve from bots/<scriptName>/modules. Global lookups use
                // the bot folder and the shared modules folder, plus the babel modules folder when
                // option.useBabel is true.
                val loadPaths = mutableListOf(File(File(SharedVar.botsPath, scriptName), "modules"))
                val loadFiles = ArrayList<URI>().apply { loadPaths.forEach { add(it.toURI()) } }
                val globalLoadFiles = arrayListOf(File(SharedVar.botsPath, scriptName), SharedVar.globalModulesFolder)
                var useBabel = false
                val configFile = File(settings.baseFile, settings.settingsFileName)
                if (configFile.exists()) {
                    try {
                        val configJson = JSONObject(FileManager.read(configFile))
                        val optionObj = configJson.getJSONObject("option")
                        useBabel = optionObj.getBoolean("useBabel")
                    } catch (ignored: Exception) {}
                }
                if (useBabel) {
                    globalLoadFiles.add(SharedVar.babelModulesFolder)
                }
                val globalLoadURIs = ArrayList<URI>().apply { globalLoadFiles.forEach { add(it.toURI()) } }
                // require is built unsandboxed over the module provider, with soft caching, and
                // installed as a global of the new scope before any script code runs.
                requireBuilder.setModuleScriptProvider(
                    SoftCachingModuleScriptProvider(JsDocModuleProvider(loadFiles, globalLoadURIs))
                ).setSandboxed(false).createRequire(rhinoContext, globalScope).install(globalScope)
                // The whole main file is read into memory so it can be passed through babel before
                // it is compiled.
                var mainScriptSource = BufferedReader(FileReader(mainFile)).use { it.readText() }
                var useBabelForCompile = false
                val compileConfigFile = File(settings.baseFile, settings.settingsFileName)
                if (compileConfigFile.exists()) {
                    try {
                        val configJson = JSONObject(FileManager.read(compileConfigFile))
                        val optionObj = configJson.getJSONObject("option")
                        useBabelForCompile = optionObj.getBoolean("useBabel")
                    } catch (ignored: Exception) {}
                }
                // When option.useBabel is true, the converted text replaces the source, so compile
                // errors and line numbers refer to the converted code.
                if (useBabelForCompile) {
                    val babelConverter = MainApplication.babelConverter.value
                    mainScriptSource = babelConverter.convert(scriptName, mainScriptSource)
                }
                val mainScriptReader = StringReader(mainScriptSource)
                // The script name becomes the source name in stack traces, and lines count from 1.
                // A syntax error thrown here happens before the container flag is set, so it is
                // reported as a compile error.
                val mainScript = rhinoContext.compileReader(mainScriptReader, scriptName, 1, null)
                mainScriptReader.close()
                // The host objects are defined after compiling but before exec, so the script's
                // top-level code can already use them. EMPTY attributes leave each one writable,
                // enumerable and deletable.
                globalScope.defineProperty(
                    "Api",
                    NekoMaid.conv(Api(scriptName, globalScope)),
                    ScriptableObject.EMPTY
                )
                globalScope.defineProperty(
                    "Device",
                    NekoMaid.conv(Device(globalScope)),
                    ScriptableObject.EMPTY
                )
                globalScope.defineProperty(
                    "GlobalLog",
                    NekoMaid.conv(GlobalLog(globalScope)),
                    ScriptableObject.EMPTY
                )
                globalScope.defineProperty(
                    "Log",
                    NekoMaid.conv(Log(scriptName, globalScope)),
                    ScriptableObject.EMPTY
                )
                NativeUtils.init(scriptName, globalScope)
                globalScope.defineProperty(
                    "Broadcast",
                    NekoMaid.conv(Broadcast(scriptName, globalScope)),
                    ScriptableObject.EMPTY
                )
                globalScope.defineProperty(
                    "DataBase",
                    NekoMaid.conv(DataBase(scriptName, globalScope)),
                    ScriptableObject.EMPTY
                )
                globalScope.defineProperty(
                    "Security",
                    NekoMaid.conv(Security(scriptName, globalScope)),
                    ScriptableObject.EMPTY
                )
                // These register the three classes as JavaScript constructors in the global scope.
                ScriptableObject.defineClass(globalScope, AppData::class.java)
                ScriptableObject.defineClass(globalScope, Bridge::class.java)
                ScriptableObject.defineClass(globalScope, FileStream::class.java)
                // From here on, failures such as exceptions from the script's top-level code are
                // reported as runtime errors, not compile errors.
                hasInitializeScriptContainer = true
                // A new container replaces the old one before exec, so anything that looks the
                // script up while its top-level code runs finds the new scope.
                ScriptManagerCompat.scriptContainer[scriptName] = ScriptContainer()
                    .setScope(globalScope).setSettings(settings).setOptimization(optimizationLevel)
                mainScript.exec(rhinoContext, globalScope)
                // Each hook is read only if the global exists. If it exists but is not a function,
                // the cast throws ClassCastException, and the compile fails as a runtime error.
                // For example, `var response = 1` triggers this.
                val responder = if (globalScope.has("response", globalScope)) globalScope.get("response", globalScope) as Function else null
                val onStartCompile = if (globalScope.has("onStartCompile", globalScope)) globalScope.get("onStartCompile", globalScope) as Function else null
                val onCreate = if (globalScope.has("onCreate", globalScope)) globalScope.get("onCreate", globalScope) as Function else null
                val onStop = if (globalScope.has("onStop", globalScope)) globalScope.get("onStop", globalScope) as Function else null
                val onResume = if (globalScope.has("onResume", globalScope)) globalScope.get("onResume", globalScope) as Function else null
                val onPause = if (globalScope.has("onPause", globalScope)) globalScope.get("onPause", globalScope) as Function else null
                val tick = if (globalScope.has("onTick", globalScope)) globalScope.get("onTick", globalScope) as Function else null
                val onNotificationPosted = if (globalScope.has("onNotificationPosted", globalScope)) globalScope.get("onNotificationPosted", globalScope) as Function else null
                // The !! relies on the registration a few lines above, which nothing in between
                // removes.
                ScriptManagerCompat.scriptContainer[scriptName]!!.apply {
                    setResponder(responder).setOnStartCompile(onStartCompile).setScope(globalScope)
                        .setScriptActivity(onCreate, onStop, onResume, onPause).setTick(tick)
                        .setOnNotificationPosted(onNotificationPosted)
                }
                scriptNotification.notifyCompileSuccess()
                updateCompileState(scriptName, true, true)
                ScriptManagerCompat.isCompiling[scriptName] = false
                // Stores the success time in epoch milliseconds under the script's name.
                MainApplication.context.getSharedPreferences("lastCompileSuccess", 0)
                    .edit().putLong(scriptName, Date().time).apply()
                return Pair(true, "")
            } catch (e: Throwable) {
                e.printStackTrace()
                val error = NekoMaid.makeErrorMessage(e)
                // This clears onStartCompile on whichever container is registered: the old one if
                // setup failed before registration, the new one otherwise. Either way, the next
                // compile calls no start hook.
                ScriptManagerCompat.scriptContainer[scriptName]?.setOnStartCompile(null)
                if (hasInitializeScriptContainer) {
                    scriptNotification.notifyRuntimeError(error, true)
                } else {
                    scriptNotification.notifyCompileError(error)
                }
                ScriptManagerCompat.isCompiling[scriptName] = false
                updateCompileState(scriptName, true, false)
                // The error goes to Rhino's Context.reportError only when the call came from
                // outside and errors are not ignored. Internal or ignoring callers just get the
                // message in the returned pair.
                if (!calledInternally) {
                    if (!ignoreError) {
                        Context.reportError(error)
                    }
                }
                return Pair(false, error)
            } finally {
                // This exit pairs with the enterRhinoContext call above. It is reached only after
                // that call, because the missing-file return happens before it.
                Context.exit()
            }
        }
    }
}
