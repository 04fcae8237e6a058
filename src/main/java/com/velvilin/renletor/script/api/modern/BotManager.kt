/*
 * Exposes bot management to Rhino scripts as a host object: compiling, checking compile state,
 * unloading, switching power and listing bots and rooms. Compile, state and power calls go to
 * ScriptManagerCompat, while bot lookup and listing read ScriptManager's bots map. getBotList and
 * getRooms enter a Rhino context under the owning bot's name, build a JS array in the given scope,
 * then exit. prepare and prepareAll put isCompiled in front of compile so that only uncompiled
 * bots are compiled.
 */
package com.velvilin.renletor.script.api.modern

import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.BotFinder
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import com.velvilin.renletor.script.api.modern.management.v2.ScriptManager
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import java.io.File
import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.annotations.JSFunction

@ScriptApi(name = "BotManager", type = ScriptApiType.API2)
class BotManager(
    private val botName: String,
    private val currentBot: Bot,
    private val scope: ScriptableObject
) : ScriptableObject(scope, scope.prototype) {

    /**
     * Compiles the given bot's script.
     */
    @JSFunction
    fun compile(botName: String, throwOnError: Boolean? = false): Boolean {
        // A bot counts as present only if an entry with its name exists under botsPath. A missing
        // bot returns false without calling the script manager.
        val f = File(SharedVar.botsPath, botName)
        if (!f.exists()) {
            return false;
        }
        // The third argument is the inverse of throwOnError, so null or false passes true. Only
        // the first component of the returned result is used, cast to Boolean.
        return ScriptManagerCompat.initializeScript(botName, false, !(throwOnError ?: false)).first as Boolean
    }

    /**
     * Compiles all scripts.
     */
    @JSFunction
    fun compileAll() {
        ScriptManagerCompat.initializeAll(false)
    }

    /**
     * Gets a bot by name.
     */
    @JSFunction
    fun getBot(botName: String): Any? = ScriptManager.getInstance().bots[botName]

    /**
     * Gets a list of bots.
     */
    @JSFunction
    fun getBotList(): Scriptable? {
        // The context is entered under this object's own botName, not a caller-supplied one. The
        // Context.exit below balances this entry.
        val context = ScriptManagerCompat.enterRhinoContext(this.botName)
        val scriptable = context.newArray(scope, ScriptManager.getInstance().bots.values.toTypedArray<Any>())
        Context.exit()
        return scriptable
    }

    override fun getClassName(): String {
        return "BotManager"
    }

    /**
     * Gets current bot.
     */
    @JSFunction
    fun getCurrentBot(): Bot = currentBot

    /**
     * Reads automatically running status.
     */
    @JSFunction
    fun getPower(botName: String): Boolean {
        // The flag is read from "option.scriptPower" in the bot's settings JSON. A missing file,
        // unparsable JSON or absent keys all leave false, because the exception is swallowed.
        val settings = BrivoNor(botName)
        var power = false

        val configFile = File(settings.baseFile, settings.settingsFileName)

        if (configFile.exists()) {
            try {
                val data = JSONObject(FileManager.read(configFile))

                power = data.getJSONObject("option").getBoolean("scriptPower")
            } catch (_: Exception) {
            }
        }

        return power
    }

    /**
     * Retrieves a list of rooms.
     */
    @JSFunction
    fun getRooms(packageName: Any? = null): Scriptable? {
        val context = ScriptManagerCompat.enterRhinoContext(this.botName)
        // Rooms are filtered only when a String package name is given. Null, JS undefined or any
        // non-string value falls through to the unfiltered room list.
        val rooms = if (packageName != null && !Undefined.isUndefined(packageName) && packageName is String) {
            NotificationSession.getRooms(packageName)
        } else {
            NotificationSession.getRooms()
        }

        // The room list is cast to ArrayList and copied into an array, because newArray takes an
        // array of elements.
        val scriptable = context.newArray(scope, (rooms as ArrayList<*>).toArray())
        Context.exit()
        return scriptable
    }

    /**
     * Retrieves whether or not the bot is compiled.
     */
    @JSFunction
    fun isCompiled(botName: String): Boolean {
        return ScriptManagerCompat.isCompiled(botName)
    }

    /**
     * Compiles the script if not compiled. That is to combine isCompiled and recompile function.
     * @return Returns:
     * 0 = could not be compiled.
     * 1 = has been compiled.
     * 2 = already compiled.
     */
    @JSFunction
    fun prepare(botName: String, throwOnError: Boolean): Int {
        // An already compiled bot yields 2 without being recompiled. Otherwise compile's Boolean
        // picks 1 (success) or 0 (failure).
        return if (isCompiled(botName)) 2
        else if (compile(botName, throwOnError)) 1
        else 0
    }

    /**
     * Compile all not compiled scripts.
     * That is to combine isCompiled and recompile function.
     */
    @JSFunction
    fun prepareAll(throwOnError: Boolean? = false): Int {
        var count = 0

        // Names come from BotFinder.findAll rather than ScriptManager's map. A bot that is already
        // compiled, or is marked true in isCompiling, is skipped by continue and adds nothing to
        // count.
        for (script in BotFinder.findAll().map { s -> s.name }) {
            count += if (isCompiled(script) || ScriptManagerCompat.isCompiling[script] == true) continue
            else {
                compile(script, throwOnError)
                // One is added for each compile attempt whatever compile returns. So three
                // uncompiled bots, one of which fails, give 3.
                1
            }
        }

        return count
    }

    /**
     * Writes an automatically running status.
     */
    @JSFunction
    fun setPower(botName: String, power: Boolean) {
        ScriptManagerCompat.putOn(botName, power)
    }

    /**
     * Same as ScriptManagerCompat.unloadScript
     */
    @JSFunction
    fun unload(botName: String) {
        ScriptManagerCompat.unloadScript(botName)
    }

}
