/*
 * Routes script events and lifecycle calls to either the legacy or the modern script manager,
 * chosen per script by the apiLevel stored in that script's settings file. Notification and
 * responder events run on a separate cached thread pool for each script, so one script's work can
 * be shut down without touching the others. Companion maps hold the per-script pools, compiled
 * containers, debug rooms and cached legacy flags, and invalidateScript clears them so that later
 * calls rebuild them. Power-state changes are written into the settings JSON and announced with
 * local broadcasts, and compile progress is reported over the USB socket while it is working.
 */
package com.velvilin.renletor.script

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.faendir.rhino_android.RhinoAndroidHelper
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.ScriptListAdapter
import com.velvilin.renletor.application.notification.BaseParsedData
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.script.api.legacy.LegacyScriptManager
import com.velvilin.renletor.script.api.modern.Broadcast
import com.velvilin.renletor.script.api.modern.management.v2.ScriptManager
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONObject
import org.mozilla.javascript.Scriptable

class ScriptManagerCompat {
    companion object {
        /**
         * One pool per script name, created lazily by the three dispatch methods. A pool that has
         * been shut down stays in the map until the next dispatch replaces it.
         */
        private val executorServices: HashMap<String, ThreadPoolExecutor> = HashMap() // scriptName, pool
        /**
         * initializeAll skips any name mapped to true here.
         */
        public val isCompiling: HashMap<String, Boolean> = HashMap()
        val debugRoom: HashMap<String, String> = HashMap() // scriptName, roomName
        /**
         * A script counts as compiled while it has an entry here. unloadScript removes the entry.
         */
        public val scriptContainer = HashMap<String, ScriptContainer>() // scriptName, *
        /**
         * Filled by checkIsLegacy and cleared by invalidateScript, so the settings file is read at
         * most once per script between invalidations.
         */
        val isLegacyCache = HashMap<String, Boolean>() // scriptName, boolean

        /**
         * Builds a new bitmap on each call by drawing the person icon, tinted gray, onto an
         * ARGB_8888 canvas at the drawable's intrinsic size.
         */
        private fun getDefaultProfileImage(): Bitmap {
            val drawable = ContextCompat.getDrawable(
                MainApplication.context,
                R.drawable.ic_person_black_24dp
            )
            drawable?.setTintList(ColorStateList.valueOf(Color.GRAY))
            val bitmap = Bitmap.createBitmap(
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bounds must match the canvas or the drawable would paint nothing, or only part
            // of itself, into the bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        }

        public fun callOnNotificationPosted(
            scriptName: String,
            sbn: StatusBarNotification,
            sessionManager: SessionManager
        ): Unit {
            val isLegacy = checkIsLegacy(scriptName)

            // A missing pool and a pool stopped by shutdownThreads are both replaced, so events
            // dispatched after an invalidation still run.
            if ((!executorServices.containsKey(scriptName)) ||
                (executorServices[scriptName]?.isShutdown == true)
            ) {
                executorServices[scriptName] = Executors.newCachedThreadPool() as ThreadPoolExecutor
            }

            // The call returns at once and the handler runs on a pool thread. A cached pool
            // creates threads on demand, so events for the same script can run at the same time.
            executorServices[scriptName]!!.execute {
                if (isLegacy) {
                    LegacyScriptManager.callOnNotificationPosted(scriptName, sbn, sessionManager)
                } else {
                    ScriptManager.getInstance().callOnNotificationPosted(scriptName, sbn, sessionManager)
                }
            }
        }

        /**
         * Uses the same lazy pool setup as callOnNotificationPosted and forwards the ranking map
         * and removal reason unchanged.
         */
        public fun callOnNotificationRemoved(
            scriptName: String,
            sbn: StatusBarNotification,
            rankingMap: NotificationListenerService.RankingMap,
            reason: Int
        ) {
            val isLegacy = checkIsLegacy(scriptName)

            if ((!executorServices.containsKey(scriptName)) ||
                (executorServices[scriptName]?.isShutdown == true)
            ) {
                executorServices[scriptName] = Executors.newCachedThreadPool() as ThreadPoolExecutor
            }

            executorServices[scriptName]!!.execute {
                if (isLegacy) {
                    LegacyScriptManager.callOnNotificationRemoved(
                        scriptName,
                        sbn,
                        rankingMap,
                        reason
                    )
                } else {
                    ScriptManager.getInstance()
                        .callOnNotificationRemoved(scriptName, sbn, rankingMap, reason)
                }
            }
        }

        /**
         * The legacy flag is resolved on the calling thread before the task is queued. Only the
         * legacy manager receives actionModel.
         */
        public fun callResponder(
            scriptName: String,
            parsedData: BaseParsedData,
            actionModel: ActionModel,
            isDebugMode: Boolean
        ): Unit {
            val isLegacy = checkIsLegacy(scriptName)

            if ((!executorServices.containsKey(scriptName)) ||
                (executorServices[scriptName]?.isShutdown == true)
            ) {
                executorServices[scriptName] = Executors.newCachedThreadPool() as ThreadPoolExecutor
            }

            executorServices[scriptName]!!.execute {
                if (isLegacy) {
                    LegacyScriptManager.callResponder(
                        scriptName,
                        parsedData,
                        actionModel,
                        isDebugMode
                    )
                } else {
                    ScriptManager.getInstance().callResponder(
                        scriptName,
                        parsedData,
                        isDebugMode
                    )
                }
            }
        }

        /**
         * Returns true only when the settings' option.apiLevel equals 1. A missing file, a missing
         * key or a parse error keeps the default of 1, so such scripts are treated as legacy. For
         * example, {"option":{"apiLevel":2}} gives false.
         */
        fun checkIsLegacy(scriptName: String): Boolean {
            if (isLegacyCache.containsKey(scriptName)) {
                return isLegacyCache[scriptName]!!
            }

            // apiLevel defaults to 1 (legacy) when the settings file is missing or unreadable
            val settings = BrivoNor(scriptName)
            var apiLevel: Number = 1
            val file = File(settings.baseFile, settings.settingsFileName)
            if (file.exists()) {
                try {
                    apiLevel = JSONObject(FileManager.read(file)).getJSONObject("option").getInt("apiLevel")
                } catch (e: Exception) {
                }
            }
            // toInt truncates, so an apiLevel stored as 1.5 would also count as legacy.
            isLegacyCache[scriptName] = apiLevel.toInt() == 1

            return isLegacyCache[scriptName]!!
        }

        /**
         * Enters a Rhino context bound to the calling thread, using ES6 and the primitive wrap
         * factory. The caller must exit it on that same thread.
         */
        public fun enterRhinoContext(scriptName: String? = null): org.mozilla.javascript.Context {
            val rhinoContext = RhinoAndroidHelper().enterContext()
            rhinoContext.wrapFactory = PrimitiveWrapFactory()
            rhinoContext.languageVersion = org.mozilla.javascript.Context.VERSION_ES6

            if (scriptName != null) {
                // A script without a container gets -1, which is Rhino's interpreted mode. When
                // scriptName is null, the context keeps its default optimization level.
                rhinoContext.optimizationLevel = scriptContainer[scriptName]?.optimization ?: -1
            }

            return rhinoContext
        }

        /**
         * Returns 0 when no pool exists yet. After shutdownThreads, the count can stay above 0
         * until interrupted tasks finish.
         */
        fun getActiveThreadsCount(scriptName: String): Int {
            return if (executorServices.containsKey(scriptName)) executorServices[scriptName]!!.activeCount else 0
        }

        fun getExecScope(scriptName: String): Scriptable? {
            return scriptContainer[scriptName]?.scope
        }

        /**
         * Falls back to the gray default icon when the file is missing or cannot be decoded. A
         * null result from decodeFile throws at the !! and is caught below.
         */
        fun getProfileImageBitmap(scriptName: String, bBot: Boolean): Bitmap {
            val targetFileName = if (bBot) "profile_bot.png" else "profile_user.png"
            val baseFile = File(
                BrivoNor(scriptName).debugRoomFolder,
                targetFileName
            )
            if (baseFile.exists()) {
                try {
                    val bitmap = BitmapFactory.decodeFile(baseFile.absolutePath)
                    return bitmap!!
                } catch (e: Exception) {
                    return getDefaultProfileImage()
                }
            }
            return getDefaultProfileImage()
        }

        /**
         * Returns the File itself when it exists and otherwise the default Bitmap, so callers must
         * accept either type.
         */
        public fun getProfileImageForGlide(scriptName: String, bBot: Boolean): Any {
            val targetFileName = if (bBot) "profile_bot.png" else "profile_user.png"
            val baseFile = File(
                BrivoNor(scriptName).debugRoomFolder,
                targetFileName
            )
            if (baseFile.exists()) {
                return baseFile
            }
            return getDefaultProfileImage()
        }

        /**
         * Collects every name first and then compiles each one synchronously on the caller's
         * thread, with errors ignored. Names already marked as compiling are skipped.
         */
        public fun initializeAll(calledInternally: Boolean): Unit {
            // Compile all scripts
            val scriptNames = ArrayList<String>()
            for (script in BotFinder.findAll()) {
                scriptNames.add(script.getName())
            }
            for (scriptName in scriptNames) {
                if (isCompiling[scriptName] == true) {
                    continue
                }
                initializeScript(scriptName, calledInternally, true)
            }
        }

        // should return (success, errorMessage)
        public fun initializeScript(
            scriptName: String,
            calledInternally: Boolean,
            ignoreError: Boolean,
            isLegacy: Boolean = checkIsLegacy(scriptName),
            context: Activity? = null
        ): Pair<Boolean, String?> {

            // The same msg and data objects are reused for the start and end messages, so the end
            // message overwrites "status". A start message looks like
            // {"name":"compileStatus","data":{"botName":…,"status":"start"}}.
            val msg = JSONObject()
            val data = JSONObject()
            val connected = MainApplication.usbSocketServer.isWorking
            // The connection is checked once, so if the server stops mid-compile, the end message
            // is still attempted. If it starts mid-compile, no message is sent.
            if (connected) {
                msg.put("name", "compileStatus")
                data.put("botName", scriptName)
                data.put("status", "start")
                msg.put("data", data)
                MainApplication.usbSocketServer.send(msg.toString())
            }

            // The isLegacy default is evaluated only when the caller omits it, which reads or
            // fills isLegacyCache.
            val result = if (isLegacy) {
                LegacyScriptManager.initializeScript(
                    scriptName,
                    calledInternally,
                    ignoreError,
                    context
                )
            } else {
                ScriptManager.getInstance().initializeScript(
                    scriptName,
                    calledInternally,
                    ignoreError,
                    context
                )
            }

            if (connected) {
                if (result.first) {
                    data.put("status", "success")
                    msg.put("data", data)
                    MainApplication.usbSocketServer.send(msg.toString())
                } else {
                    data.put("status", "error")
                    // With org.json, putting a null error message removes the key, so an error
                    // without a message is sent without an "error" field.
                    data.put("error", result.second)
                    msg.put("data", data)
                    MainApplication.usbSocketServer.send(msg.toString())
                }
            }

            return result
        }

        /**
         * Order matters: unloadScript drops the compiled state, and clearing isLegacyCache makes
         * the next call reread apiLevel. shutdownNow then interrupts running tasks, and the next
         * dispatch builds a new pool.
         */
        public fun invalidateScript(scriptName: String): Unit {
            if (ScriptListAdapter.compilingMap.containsKey(scriptName))
                ScriptListAdapter.compilingMap.remove(scriptName)
            unloadScript(scriptName)
            debugRoom.remove(scriptName)
            isLegacyCache.remove(scriptName)
            shutdownThreads(scriptName)
        }

        /**
         * Both conditions are needed: a script is reported as compiled only when its name is a key
         * and the entry is not null.
         */
        fun isCompiled(scriptName: String): Boolean {
            return scriptContainer.containsKey(scriptName) && scriptContainer[scriptName] != null;
        }

        /**
         * Returns true when no pool was ever created. After shutdownNow, it turns true only once
         * running tasks have ended.
         */
        public fun isTerminated(scriptName: String): Boolean {
            return if (executorServices.containsKey(scriptName)) {
                executorServices[scriptName]!!.isTerminated
            } else true
        }

        /**
         * Creates the settings file as "{}" if it is missing, then sets option.scriptPower while
         * keeping every other key. For example, {"option":{"apiLevel":2}} becomes
         * {"option":{"apiLevel":2,"scriptPower":true}}, written with 4-space indentation.
         */
        public fun putOn(scriptName: String, bool: Boolean) {
            val settings = BrivoNor(scriptName)
            val file = File(settings.baseFile, settings.settingsFileName)
            if (!file.exists()) {
                val parentFile = file.parentFile
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                file.createNewFile()
                file.writeText("{}")
            }
            val settingsJson = JSONObject(FileManager.read(file))
            val option = if (settingsJson.has("option")) settingsJson.getJSONObject("option") else JSONObject()
            option.put("scriptPower", bool)
            settingsJson.put("option", option)
            FileManager.write(file, settingsJson.toString(4))
            // The broadcast is sent only after the file has been written, so receivers that reread
            // the settings see the new value.
            LocalBroadcastManager.getInstance(MainApplication.context).sendBroadcast(
                Intent("com.velvilin.renletor.action_update_script_power")
                    .putExtra("scriptName", scriptName)
                    .putExtra("boolean", bool)
            )
        }

        /**
         * Sends one broadcast with isArray true and a String array of every found script. Scripts
         * whose option.ignoreApiOff is true keep their stored power state but are still listed.
         */
        public fun putOnAll(bool: Boolean): Unit {
            val intent = Intent("com.velvilin.renletor.action_update_script_power").putExtra("isArray", true)
            val scriptListArray = BotFinder.findAll().map {
                val settings = BrivoNor(it.name)
                var ignoreApiOff = false
                val file = File(settings.baseFile, settings.settingsFileName)
                if (file.exists()) {
                    try {
                        // A missing file, a missing key or a parse error leaves ignoreApiOff
                        // false, so that script's power is changed.
                        ignoreApiOff = JSONObject(FileManager.read(file)).getJSONObject("option")
                            .getBoolean("ignoreApiOff")
                    } catch (e: Exception) {
                    }
                }
                // scripts marked ignoreApiOff keep their power state, but are still reported
                if (!ignoreApiOff) {
                    val settingsFile = File(settings.baseFile, settings.settingsFileName)
                    if (!settingsFile.exists()) {
                        val parentFile = settingsFile.parentFile
                        if (!parentFile.exists()) {
                            parentFile.mkdirs()
                        }
                        settingsFile.createNewFile()
                        settingsFile.writeText("{}")
                    }
                    val settingsJson = JSONObject(FileManager.read(settingsFile))
                    val option = if (settingsJson.has("option")) settingsJson.getJSONObject("option") else JSONObject()
                    option.put("scriptPower", bool)
                    settingsJson.put("option", option)
                    FileManager.write(settingsFile, settingsJson.toString(4))
                }
                it.name
            }.toTypedArray()
            intent.putExtra("scriptName", scriptListArray).putExtra("boolean", bool)
            LocalBroadcastManager.getInstance(MainApplication.context).sendBroadcast(intent)
        }

        /**
         * Writes scriptPower false before deleting, then unloads the script and stops its pool,
         * and removes the bot folder. Any exception returns false and sends no broadcast.
         */
        public fun safeDeleteScript(scriptName: String): Boolean {
            try {
                // The settings object used for writing is built with the extra argument 1, while
                // the folder that gets deleted comes from the one-argument form.
                val settings = BrivoNor(scriptName, 1)
                val file = File(settings.baseFile, settings.settingsFileName)
                if (!file.exists()) {
                    val parentFile = file.parentFile
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    file.createNewFile()
                    file.writeText("{}")
                }
                val settingsJson = JSONObject(FileManager.read(file))
                val option = if (settingsJson.has("option")) settingsJson.getJSONObject("option") else JSONObject()
                option.put("scriptPower", false)
                settingsJson.put("option", option)
                FileManager.write(file, settingsJson.toString(4))
                invalidateScript(scriptName)
                val result = BrivoNor(scriptName).botFolder.deleteRecursively()
                // The removal broadcast is sent even when deleteRecursively returns false, and
                // that false is still returned.
                LocalBroadcastManager.getInstance(MainApplication.context).sendBroadcast(
                    Intent("com.velvilin.renletor.action_remove_script")
                        .putExtra("scriptName", scriptName)
                )
                return result
            } catch (e: Exception) {
                return false
            }
        }

        public fun setDebugRoom(scriptName: String, roomName: String): Unit {
            debugRoom[scriptName] = roomName
        }

        /**
         * shutdownNow interrupts running tasks and returns the queued tasks that never started.
         * Returns null when the script has no pool.
         */
        fun shutdownThreads(scriptName: String): List<Runnable>? {
            if (executorServices.containsKey(scriptName)) {
                return executorServices.get(scriptName)!!.shutdownNow()
            }
            return null
        }

        /**
         * Returns false and does nothing when the script has no container, so Broadcast.destroy
         * and removal from the modern manager's bots run only for loaded scripts.
         */
        fun unloadScript(scriptName: String): Boolean {
            var success = false;
            if (scriptContainer.containsKey(scriptName)) {
                Broadcast.destroy(scriptName);
                scriptContainer.remove(scriptName);
                ScriptManager.getInstance().bots.remove(scriptName);
                success = true;
            }
            return success;
        }

        /**
         * Parses SharedVar.botsPath/scriptName/bot.json only to check it and discards the result.
         * Returns "fine", or the exception's toString when reading or parsing fails.
         */
        public fun validateJson(scriptName: String): String {
            try {
                val string = com.velvilin.renletor.utils.FileManager.read(
                    File(
                        File(
                            com.velvilin.renletor.utils.SharedVar.botsPath,
                            scriptName
                        ), "bot.json"
                    )
                )
                // A null read is not parsed, so it also returns "fine".
                if (string != null) {
                    JSONObject(string)
                }
                return "fine"
            } catch (e: Exception) {
                return e.toString()
            }
        }
    }
}
