/*
 * Compiles and runs each bot's JavaScript with Rhino, then passes message and notification events
 * to the listener functions kept on that bot's Bot object. initializeScript does the steps in
 * order: it marks the compile as started, fires "startCompile" on any previous instance, builds a
 * fresh scope, registers a new Bot in bots, installs require and the host objects, compiles the
 * main file (optionally through Babel) and runs it, then stores a ScriptContainer and reports
 * success. Each event entry point looks up the Bot in bots and the container in
 * ScriptManagerCompat.scriptContainer, enters a Rhino context, calls every listener stored for the
 * event name and exits. Failures become notifications, and by default they also switch the bot off
 * unless its settings file sets option.offOnRuntimeError to false. Events reach a bot only after
 * it has been initialized, because all paths share bots, scriptContainer and isCompiling by bot
 * name.
 */
package com.velvilin.renletor.script.api.modern.management.v2

import android.app.Activity
import android.content.Intent
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.notification.BaseParsedData
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.ScriptContainer
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.ScriptNotification
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.SessionManager
import com.velvilin.renletor.script.api.compat.AppData
import com.velvilin.renletor.script.api.compat.Console
import com.velvilin.renletor.script.api.compat.Device
import com.velvilin.renletor.script.api.compat.FileStream
import com.velvilin.renletor.script.api.compat.GlobalLog
import com.velvilin.renletor.script.api.compat.Log
import com.velvilin.renletor.script.api.compat.RenleTor
import com.velvilin.renletor.script.api.modern.App
import com.velvilin.renletor.script.api.modern.Bot
import com.velvilin.renletor.script.api.modern.BotManager
import com.velvilin.renletor.script.api.modern.Broadcast
import com.velvilin.renletor.script.api.modern.Database
import com.velvilin.renletor.script.api.modern.Event
import com.velvilin.renletor.script.api.modern.Http
import com.velvilin.renletor.script.api.modern.Image
import com.velvilin.renletor.script.api.modern.Message
import com.velvilin.renletor.script.api.modern.Security
import com.velvilin.renletor.script.api.modern.User
import com.velvilin.renletor.script.requirefix.JsDocModuleProvider
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import hide.conv
import hide.makeErrorMessage
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.StringReader
import java.math.BigInteger
import java.util.Date
import java.util.LinkedList
import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Script
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.commonjs.module.RequireBuilder
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider

/**
 * The constructor is private, so getInstance is the only way in, and every caller shares the same
 * bots map.
 */
class ScriptManager private constructor() {



    /**
     * Holds one Bot per bot name, and each initialization replaces the entry.
     * installGlobalObjects, callResponder and the notification handlers read it with !! or null
     * checks, so the entry must be put before installModules runs.
     */
    val bots = HashMap<String, Bot>()

    companion object {
        // @Volatile together with the second null check inside synchronized gives double-checked
        // locking. Later calls read INSTANCE without locking, and only callers that race on the
        // first creation contend for the lock.
        @Volatile
        private var INSTANCE: ScriptManager? = null
        
        fun getInstance(): ScriptManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ScriptManager().also { INSTANCE = it }
            }
        }
    }

    /**
     * Returns (true, "") on success or (false, message) on failure. Only throwables from
     * executeInitialization go through handleInitializationError, and that method passes the
     * message to Context.reportError only when both calledInternally and ignoreError are false.
     */
    fun initializeScript(botName: String, calledInternally: Boolean, ignoreError: Boolean, context: Activity? = null): Pair<Boolean, String> {
        val notificationManager = ScriptNotification(context, botName)

        val setting: BrivoNor = BrivoNor(botName)
        val mainFile: File? = setting.mainFile

        // This early return happens before prepareInitialization, so a missing main file sends no
        // compile-state broadcast, shows no notification and leaves isCompiling untouched.
        if (mainFile == null) {
            return Pair(false, "Main script doesn\'t exist. Please configure bot.json correctly.")
        }

        try {
            return executeInitialization(botName, context, notificationManager, setting, mainFile)
        } catch (t: Throwable) {
            return handleInitializationError(botName, t, calledInternally, ignoreError, notificationManager)
        }
    }



    /**
     * A throwable from a listener stops here and goes to handleNotificationError instead of
     * reaching the caller. A null container makes executeNotificationPosted return without doing
     * anything.
     */
    fun callOnNotificationPosted(scriptName: String, sbn: StatusBarNotification, sessionManager: SessionManager) {
        val container = ScriptManagerCompat.scriptContainer.get(scriptName)

        try {
            executeNotificationPosted(scriptName, sbn, sessionManager, container)
        } catch (t: Throwable) {
            handleNotificationError(scriptName, t)
        }
    }

    fun callOnNotificationRemoved(scriptName: String, sbn: StatusBarNotification, rankingMap: NotificationListenerService.RankingMap, reason: Int) {
        val container = ScriptManagerCompat.scriptContainer.get(scriptName)

        try {
            executeNotificationRemoved(scriptName, sbn, rankingMap, reason, container)
        } catch (t: Throwable) {
            handleNotificationError(scriptName, t)
        }
    }

    /**
     * A bot without a container is skipped. The bot!! argument is evaluated inside the try, so a
     * missing Bot entry becomes a NullPointerException that handleResponderError reports like any
     * script error.
     */
    fun callResponder(scriptName: String, parsedData: BaseParsedData, isDebugMode: Boolean) {
        val bot = bots.get(scriptName)
        val container = ScriptManagerCompat.scriptContainer.get(scriptName)

        if (container == null) return

        val scope = container.scope
        // This setting is used only on failure, where handleResponderError reads the settings file
        // through it.
        val setting: BrivoNor = BrivoNor(scriptName)

        try {
            executeResponder(scriptName, parsedData, isDebugMode, bot!!, scope, setting)
        } catch (t: Throwable) {
            handleResponderError(scriptName, t, isDebugMode, setting)
        }
    }





    /**
     * Mirrors the fields that setupKakaoTalkParameters sets on Message. The ids default to
     * BigInteger.ZERO, the same value channelId gets when the notification has no tag.
     */
    data class MessageParameters(
        val room: String,
        val content: String,
        val author: Any,
        val packageName: String,
        val isDebugRoom: Boolean = false,
        val channelId: BigInteger = BigInteger.ZERO,
        val isGroupChat: Boolean = false,
        val image: Any? = null,
        val isMention: Boolean = false,
        val logId: BigInteger = BigInteger.ZERO,
        val isMultiChat: Boolean = false
    )

    /**
     * The returned context stays entered after this call. Either finalizeInitialization or the
     * catch in executeInitialization must call Context.exit to balance it.
     */
    private fun setupParseContext(botName: String): Context {
        return ScriptManagerCompat.enterRhinoContext(botName)
    }

    /**
     * initStandardObjects makes the RenleTor wrapper the top-level object and defines Rhino's
     * standard globals such as Object, Array and JSON on it. Passing sealed=false leaves those
     * globals modifiable by the script.
     */
    private fun createScope(botName: String, context: Context, activity: Activity?): ScriptableObject {
        val renleTor = RenleTor(context, false, botName).conv()
        return context.initStandardObjects(renleTor, false)
    }

    private fun compileScript(botName: String, scriptFile: File, setting: BrivoNor, context: Context): Script {
        val jsCode = BufferedReader(FileReader(scriptFile)).use { it.readText() }

        // 检查是否启用 Babel 转换
        val useBabel = run {
            // useBabel comes from option.useBabel in the settings file and stays false when the
            // file is absent, "option" is missing, the key is missing or the JSON is invalid. For
            // example, {"option":{"useBabel":true}} gives true, while {"option":{}} makes
            // getBoolean throw, which is caught and leaves false.
            var result = false
            val settingsFile = File(setting.baseFile, setting.settingsFileName)
            if (settingsFile.exists()) {
                try {
                    val settings = JSONObject(FileManager.read(settingsFile))
                    val option = settings.getJSONObject("option")
                    result = option.getBoolean("useBabel")
                } catch (e: Exception) {
                    // JSON 解析失败时使用默认值 false
                }
            }
            result
        }

        val processedCode = if (useBabel) {
            val babelConverter = MainApplication.babelConverter.value
            babelConverter.convert(botName, jsCode)
        } else {
            jsCode
        }

        return StringReader(processedCode).use {
            context.compileReader(it, botName, 1, null)
        }
    }

    /**
     * Builds a second standard-object scope, libraryRenleTor, which serves as the global scope of
     * modules loaded through require. require itself is installed only on the bot scope, but
     * installGlobalObjects defines the host objects on both scopes.
     */
    private fun installModules(botName: String, setting: BrivoNor, scope: ScriptableObject, context: Context) {
        val renleTor = RenleTor(context, false, botName).conv()
        val libraryRenleTor = context.initStandardObjects(renleTor, false)

        val moduleProvider = createModuleProvider(botName, setting)

        RequireBuilder()
            .setModuleScriptProvider(moduleProvider)
            .setSandboxed(false)
            .createRequire(context, libraryRenleTor)
            .install(scope)

        // installGlobalObjects reads bots[botName] with !!, so this call depends on
        // executeInitialization having put the new Bot first.
        installGlobalObjects(botName, scope, libraryRenleTor)
    }

    /**
     * The bot's "modules" folder is the primary search list. The optional list holds the bot
     * folder, then the global modules folder, then the Babel modules folder last when useBabel is
     * on. For a bot named "echo" the primary list is botsPath/echo/modules and the optional list
     * starts with botsPath/echo. The provider is wrapped in Rhino's soft-reference caching module
     * provider.
     */
    private fun createModuleProvider(botName: String, setting: BrivoNor): SoftCachingModuleScriptProvider {
        // 模块路径
        val modulePaths = arrayListOf(File(File(SharedVar.botsPath, botName), "modules")).map { it.toURI() }

        // 可选路径
        val optionalPaths = buildList {
            // 基础路径
            add(File(SharedVar.botsPath, botName))
            add(SharedVar.globalModulesFolder)

            // Babel 开启时追加（位于最后）
            val useBabel = run {
                // This repeats the useBabel lookup from compileScript with the same defaults, so
                // module resolution and compilation agree whenever both reads see the same file.
                var result = false
                val settingsFile = File(setting.baseFile, setting.settingsFileName)
                if (settingsFile.exists()) {
                    try {
                        val settings = JSONObject(FileManager.read(settingsFile))
                        val option = settings.getJSONObject("option")
                        result = option.getBoolean("useBabel")
                    } catch (e: Exception) {
                        // JSON 解析失败时使用默认值 false
                    }
                }
                result
            }
            if (useBabel) {
                add(SharedVar.babelModulesFolder)
            }
        }.map { it.toURI() }

        val javaMap: JsDocModuleProvider = JsDocModuleProvider(modulePaths, optionalPaths)
        return SoftCachingModuleScriptProvider(javaMap)
    }

    /**
     * Each host object is built separately for the bot scope and for the module scope, with that
     * scope as its target, so the two scopes hold different instances. Attribute 0 sets none of
     * READONLY, DONTENUM or PERMANENT, so scripts can overwrite or delete these globals.
     */
    private fun installGlobalObjects(
        botName: String,
        scope: ScriptableObject,
        libraryRenleTor: ScriptableObject
    ) {
        val setting: BrivoNor = BrivoNor(botName)
        val bot = bots.get(botName)
        val objectsToInitialize = listOf(scope, libraryRenleTor)

        objectsToInitialize.forEach { targetObject ->
            // Define all the global objects
            ScriptableObject.defineProperty(targetObject, "Http", Http(botName, targetObject).conv(), 0)
            ScriptableObject.defineProperty(targetObject, "Database", Database(botName, targetObject).conv(), 0)
            ScriptableObject.defineProperty(targetObject, "Event", Event(targetObject).conv(), 0)
            // bot!! throws if bots has no entry for botName. That throwable propagates out of
            // executeInitialization into handleInitializationError.
            ScriptableObject.defineProperty(targetObject, "BotManager", BotManager(botName, bot!!, targetObject).conv(), 0)
            ScriptableObject.defineProperty(targetObject, "Device", Device(targetObject).conv(), 0)
            ScriptableObject.defineProperty(targetObject, "GlobalLog", GlobalLog(targetObject).conv(), 0)
            ScriptableObject.defineProperty(targetObject, "Log", Log(botName, targetObject).conv(), 0)
            ScriptableObject.defineProperty(targetObject, "Broadcast", Broadcast(botName, targetObject).conv(), 0)
            ScriptableObject.defineProperty(targetObject, "App", App(botName, targetObject).conv(), 0)
            ScriptableObject.defineProperty(targetObject, "Security", Security(botName, targetObject).conv(), 0)

            // Define built-in classes that don't need parameters
            ScriptableObject.defineClass(targetObject, AppData::class.java)
            ScriptableObject.defineClass(targetObject, FileStream::class.java)

            // Conditional console API
            val shouldInstallConsoleApi = run {
                // console is defined only when option.useConsoleApi is true, and it defaults to
                // false on any read or parse failure. The settings file is read once per target
                // object, so twice per initialization.
                var result = false
                val settingsFile = File(setting.baseFile, setting.settingsFileName)
                if (settingsFile.exists()) {
                    try {
                        val settings = JSONObject(FileManager.read(settingsFile))
                        val option = settings.getJSONObject("option")
                        result = option.getBoolean("useConsoleApi")
                    } catch (e: Exception) {
                        // JSON 解析失败时使用默认值 false
                    }
                }
                result
            }
            if (shouldInstallConsoleApi) {
                ScriptableObject.defineProperty(targetObject, "console", Console(botName, targetObject).conv(), 0)
            }
        }
    }

    private fun setupScriptContainer(botName: String, setting: BrivoNor, scope: ScriptableObject, scriptReal: Script, context: Context) {
        val optimization = run {
            // optimization comes from option.optimization and defaults to -1 when the file, the
            // option object or the key is missing, or when the value is not an int.
            var result = -1
            val settingsFile = File(setting.baseFile, setting.settingsFileName)
            if (settingsFile.exists()) {
                try {
                    val settings = JSONObject(FileManager.read(settingsFile))
                    val option = settings.getJSONObject("option")
                    result = option.getInt("optimization")
                } catch (e: Exception) {
                    // JSON 解析失败时使用默认值 -1
                }
            }
            result
        }

        // The container is registered before exec, so lookups by bot name made while the top-level
        // code runs already find it. The put replaces any container left from an earlier
        // initialization of the same bot.
        ScriptManagerCompat.scriptContainer.put(
            botName,
            ScriptContainer().setScope(scope).setSettings(setting).setOptimization(optimization)
        )

        // Runs the script's top-level code under the still-entered parse context. If it throws,
        // the container registered above stays in scriptContainer while the throwable propagates
        // to executeInitialization.
        scriptReal.exec(context, scope)

        // The !! relies on the put above. The same scope object is set again after execution.
        ScriptManagerCompat.scriptContainer[botName]!!.setScope(scope)
    }

    /**
     * Order matters here. "startCompile" goes to the previous Bot and its old scope before bots
     * and the container are replaced. The new Bot must then be in bots before installModules runs.
     * The parse context is entered once and stays entered through every step up to
     * finalizeInitialization.
     */
    private fun executeInitialization(botName: String, context: Activity?, notificationManager: ScriptNotification, setting: BrivoNor, scriptFile: File): Pair<Boolean, String> {
        prepareInitialization(botName, notificationManager)

        val bot = bots.get(botName)
        val container = ScriptManagerCompat.scriptContainer[botName]

        // On a bot's first initialization neither entry exists, so no startCompile event fires.
        if (bot != null && container != null) {
            val startCompileContext = ScriptManagerCompat.enterRhinoContext(botName)
            try {
                callListener(bot, "startCompile", emptyArray<Any>(), startCompileContext, container.scope)
            } finally {
                Context.exit()
            }
        }

        val parseContext = setupParseContext(botName)
        try {
            val scope = createScope(botName, parseContext, context)
            val javaMap: Bot = Bot(File(SharedVar.botsPath, botName), scope).conv()
            bots.put(botName, javaMap)

            installModules(botName, setting, scope, parseContext)

            val scriptReal = compileScript(botName, scriptFile, setting, parseContext)

            setupScriptContainer(botName, setting, scope, scriptReal, parseContext)
        } catch (t: Throwable) {
            // On success finalizeInitialization leaves the parse context; a failure leaves it here.
            Context.exit()
            throw t
        }

        finalizeInitialization(botName, notificationManager)

        return Pair(true, "")
    }

    private fun prepareInitialization(botName: String, notificationManager: ScriptNotification) {
        // Every successful or failing compile that gets this far sends a not-done broadcast first.
        // A done broadcast follows later from finalizeInitialization or handleInitializationError.
        updateCompileState(botName, isDone = false, succeeded = false)

        ScriptManagerCompat.isCompiling[botName] = true

        notificationManager.notifyCompileStart()

        System.gc()

        val publicPrefs = MainApplication.context.getSharedPreferences("publicSettings", 0)

        // Reads the "publicSettings" preferences with mode 0. Sessions are reset only when the
        // resetSession flag is true, and it defaults to false.
        if (publicPrefs.getBoolean("resetSession", false)) NotificationSession.resetSession()
    }

    /**
     * The listener list is copied with toList before iterating, so listeners that add or remove
     * listeners for the same event do not change the dispatch in progress. Each function receives
     * scope as both its scope and its this. An event name with no entry gives null and calls
     * nothing.
     */
    private fun callListener(bot: Bot, eventName: String, args: Array<out Any>, parseContext: Context, scope: ScriptableObject) {
        val list = bot.listenersMap[eventName] as LinkedList<Function>?
        list?.toList()?.forEach {
            it.call(parseContext, scope, scope, args)
        }
    }

    /**
     * Used for data that is not KakaoTalk. The author gets an empty hash and a null image, and
     * every other Message field keeps its default.
     */
    private fun setupDefaultParameters(param: Message, parsedData: BaseParsedData, scope: ScriptableObject) {
        param.room = parsedData.room
        param.author = User(parsedData.sender, "", null, scope)
        param.content = parsedData.message
        param.packageName = parsedData.packageName
    }

    private fun createMessageParameter(scriptName: String, parsedData: BaseParsedData, isDebugMode: Boolean, scope: ScriptableObject): ScriptableObject {
        val param = Message(scriptName, scope).conv()

        // Both checks must hold. A KakaoTalkParsedData whose isKakaoTalkData() is false still
        // takes the default path.
        if (parsedData.isKakaoTalkData() && parsedData is KakaoTalkParsedData) {
            setupKakaoTalkParameters(param, parsedData, isDebugMode, scope)
        } else {
            setupDefaultParameters(param, parsedData, scope)
        }

        return param
    }

    private fun setupKakaoTalkParameters(param: Message, parsedData: KakaoTalkParsedData, isDebugMode: Boolean, scope: ScriptableObject) {
        // One wrapped profile image is shared by the author and param.image.
        val image = Image(parsedData.imageDB.profileBitmap, scope).conv()

        param.room = parsedData.room

        // A tag of "18234" gives 18234, and a null sbn or tag gives ZERO. A non-numeric tag makes
        // toBigInteger throw NumberFormatException, which reaches handleResponderError.
        param.channelId = parsedData.sbn?.tag?.toBigInteger() ?: BigInteger.ZERO

        param.author = User(parsedData.sender, parsedData.userHash, image, scope).conv()
        param.content = parsedData.message
        param.isGroupChat = parsedData.isGroupChat
        param.packageName = parsedData.packageName
        param.isDebugRoom = isDebugMode
        param.image = image
        param.isMention = parsedData.isMention
        param.logId = parsedData.logId
        param.isMultiChat = parsedData.isMultiChat
    }

    /**
     * Runs after the "message" listeners and splits on single spaces. For prefix "!" and the
     * message "!roll 2 6", the command is "roll" and the args are ["2","6"]. A first word without
     * the prefix fires no "command" event.
     */
    private fun handleCommandIfPresent(parsedData: BaseParsedData, bot: Bot, param: ScriptableObject, ctx: Context, parseContext: Context, execScope: ScriptableObject) {
        val msgSplitted = parsedData.message.split(" ")

        // split always returns at least one element, so msgSplitted[0] exists. An empty message
        // gives [""], and startsWith matches that only when commandPrefix is empty.
        if (!msgSplitted[0].startsWith(bot.commandPrefix)) {
            return
        }

        val command = msgSplitted[0].removePrefix(bot.commandPrefix)
        val commandArgs = createCommandArgs(msgSplitted, ctx, execScope)

        // Because param is passed as the start object, Rhino stores these values on the message
        // object, unless execScope already owns a property with that name.
        execScope.put("command", param, command)
        execScope.put("args", param, commandArgs)

        callListener(bot, "command", arrayOf<Any>(param), parseContext, execScope)
    }

    /**
     * Removes the command word from the passed list in place and returns the rest as a JavaScript
     * array created in execScope. ["!roll","2","6"] becomes ["2","6"], and ["!roll"] gives an
     * empty array.
     */
    private fun createCommandArgs(msgSplitted: List<String>, ctx: Context, execScope: ScriptableObject): Any {
        var commandArgs: Array<out Any>

        if (msgSplitted.size > 1) {
            // 直接移除传入列表中的命令部分
            val argsList = msgSplitted as ArrayList<String>
            argsList.removeAt(0)
            commandArgs = argsList.toArray()
        } else {
            commandArgs = emptyArray<Any>()
        }

        return ctx.newArray(execScope, commandArgs)
    }

    /**
     * Enters two contexts. ctx from Context.enter builds the args array, and the context from
     * enterRhinoContext runs the listeners. Each has its own finally, so both are exited in
     * reverse order even when a listener throws, before callResponder's catch runs.
     */
    private fun executeResponder(scriptName: String, parsedData: BaseParsedData, isDebugMode: Boolean, bot: Bot, execScope: ScriptableObject, setting: BrivoNor) {
        val ctx = Context.enter()
        try {
            val parseContext = ScriptManagerCompat.enterRhinoContext(scriptName)
            try {
                val param = createMessageParameter(scriptName, parsedData, isDebugMode, execScope)

                callListener(bot, "message", arrayOf<Any>(param), parseContext, execScope)

                handleCommandIfPresent(parsedData, bot, param, ctx, parseContext, execScope)
            } finally {
                Context.exit()
            }
        } finally {
            Context.exit()
        }
    }

    /**
     * A bot that is not initialized is skipped silently. Listeners receive the raw
     * StatusBarNotification and SessionManager as their two arguments.
     */
    private fun executeNotificationPosted(scriptName: String, sbn: StatusBarNotification, sessionManager: SessionManager, container: ScriptContainer?) {
        val bot = bots.get(scriptName)

        if (bot == null || container == null) return

        val context = ScriptManagerCompat.enterRhinoContext(scriptName)

        try {
            callListener(bot, "notificationPosted", arrayOf(sbn, sessionManager), context, container.scope)
        } finally {
            Context.exit()
        }
    }

    /**
     * reason is boxed into the argument array after sbn and rankingMap.
     */
    private fun executeNotificationRemoved(scriptName: String, sbn: StatusBarNotification, rankingMap: NotificationListenerService.RankingMap, reason: Int, container: ScriptContainer?) {
        val bot = bots.get(scriptName)

        if (bot == null || container == null) return

        val context = ScriptManagerCompat.enterRhinoContext(scriptName)

        try {
            callListener(bot, "notificationRemoved", arrayOf(sbn, rankingMap, reason), context, container.scope)
        } finally {
            Context.exit()
        }
    }

    /**
     * Always prints the stack trace and posts a runtime-error notification with true as the second
     * argument. The bot is switched off through putOn unless option.offOnRuntimeError is false.
     * The default is true, so a missing or unreadable settings file disables the bot.
     */
    private fun handleNotificationError(scriptName: String, t: Throwable) {
        val setting: BrivoNor = BrivoNor(scriptName)
        t.printStackTrace()
        val errorMessage = makeErrorMessage(t)
        val prefix = ScriptNotification(null, scriptName)
        prefix.notifyRuntimeError(errorMessage, true)
        val shouldDisableOnError = run {
            var result = true
            val settingsFile = File(setting.baseFile, setting.settingsFileName)
            if (settingsFile.exists()) {
                try {
                    val settings = JSONObject(FileManager.read(settingsFile))
                    val option = settings.getJSONObject("option")
                    result = option.getBoolean("offOnRuntimeError")
                } catch (e: Exception) {
                    // JSON 解析失败时使用默认值 true
                }
            }
            result
        }
        if (shouldDisableOnError) {
            ScriptManagerCompat.putOn(scriptName, false)
        }
    }

    /**
     * Matches handleNotificationError except for the notification flag, which is !isDebugMode. A
     * failure from a debug room therefore passes false.
     */
    private fun handleResponderError(scriptName: String, t: Throwable, isDebugMode: Boolean, setting: BrivoNor) {
        t.printStackTrace()
        val errorMessage = makeErrorMessage(t)
        val prefix = ScriptNotification(null, scriptName)
        prefix.notifyRuntimeError(errorMessage, !isDebugMode)

        val shouldDisableOnError = run {
            var result = true
            val settingsFile = File(setting.baseFile, setting.settingsFileName)
            if (settingsFile.exists()) {
                try {
                    val settings = JSONObject(FileManager.read(settingsFile))
                    val option = settings.getJSONObject("option")
                    result = option.getBoolean("offOnRuntimeError")
                } catch (e: Exception) {
                    // JSON 解析失败时使用默认值 true
                }
            }
            result
        }

        if (shouldDisableOnError) {
            ScriptManagerCompat.putOn(scriptName, false)
        }
    }

    /**
     * The Context.exit here balances setupParseContext from executeInitialization. The success
     * time is stored as epoch milliseconds under the bot name in the "lastCompileSuccess"
     * preferences.
     */
    private fun finalizeInitialization(botName: String, notificationManager: ScriptNotification) {
        Context.exit()
        notificationManager.notifyCompileSuccess()

        updateCompileState(botName, isDone = true, succeeded = true)

        ScriptManagerCompat.isCompiling[botName] = false

        MainApplication.context.getSharedPreferences("lastCompileSuccess", 0).edit()
            .putLong(botName, Date().time)
            .apply()
    }

    /**
     * By the time this runs, executeInitialization has already exited the parse context if it
     * entered one. Clearing setOnStartCompile on a container left by a previous run, or one
     * registered just before a failing exec, affects only that container if it exists.
     */
    private fun handleInitializationError(botName: String, t: Throwable, calledInternally: Boolean, ignoreError: Boolean, notificationManager: ScriptNotification): Pair<Boolean, String> {
        t.printStackTrace()
        val errorMessage = makeErrorMessage(t)
        ScriptManagerCompat.scriptContainer[botName]?.setOnStartCompile(null)
        notificationManager.notifyCompileError(errorMessage)

        ScriptManagerCompat.isCompiling[botName] = false

        updateCompileState(botName, isDone = true, succeeded = false)

        if (!calledInternally && !ignoreError) {
            Context.reportError(errorMessage)
        }

        return Pair(false, errorMessage)
    }

    // 通过本地广播通知编译状态变化
    private fun updateCompileState(scriptName: String, isDone: Boolean, succeeded: Boolean) {
        val instance = LocalBroadcastManager.getInstance(MainApplication.context)
        val intent = Intent("com.velvilin.renletor.action_compile_state_changed")
        intent.putExtra("scriptName", scriptName)
        intent.putExtra("isDone", isDone)
        intent.putExtra("succeeded", succeeded)
        instance.sendBroadcast(intent)
    }
}
