package com.velvilin.renletor.script.api.legacy

import android.widget.Toast
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.BotFinder
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.MessageSender
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import com.velvilin.renletor.utils.FileManager
import java.io.File
import java.math.BigInteger
import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.annotations.JSFunction

/**
 * The legacy bot controls, the counterpart of the modern BotManager and Bot: compile, power,
 * replies to a room by name, and the app context.
 */
@ScriptApi(name = "Api", type = ScriptApiType.LEGACY)
class Api(private val scriptName: String, private val scope: ScriptableObject) :
    ScriptableObject(scope, scope.prototype) {

    private val messageSender = MessageSender(scriptName)

    override fun getClassName(): String = "Api"

    // A name that is not a string (or is missing) means this bot
    private fun nameOf(name: Any?): String = (name as? String)?.removeSuffix(".js") ?: scriptName

    @JSFunction
    fun getContext(): android.content.Context = MainApplication.context

    /**
     * Compiles the named bot, or this one; returns the success flag.
     */
    @JSFunction
    fun compile(name: Any?): Boolean {
        val botName = nameOf(name)
        if (!File(BrivoNor(botName).botFolder, "bot.json").exists()) return false
        return ScriptManagerCompat.initializeScript(botName, true, true).first
    }

    @JSFunction
    fun reload(name: Any?): Boolean = compile(name)

    @JSFunction
    fun unload(name: Any?): Boolean = ScriptManagerCompat.unloadScript(nameOf(name))

    @JSFunction
    fun isCompiled(name: Any?): Boolean = ScriptManagerCompat.isCompiled(nameOf(name))

    @JSFunction
    fun isCompiling(name: Any?): Boolean = ScriptManagerCompat.isCompiling[nameOf(name)] == true

    // Without a name every bot is switched, except those whose settings ignore Api.off()
    @JSFunction
    fun on(name: Any?) = if (Undefined.isUndefined(name)) ScriptManagerCompat.putOnAll(true) else ScriptManagerCompat.putOn(nameOf(name), true)

    @JSFunction
    fun off(name: Any?) = if (Undefined.isUndefined(name)) ScriptManagerCompat.putOnAll(false) else ScriptManagerCompat.putOn(nameOf(name), false)

    @JSFunction
    fun isOn(name: Any?): Boolean {
        val settings = BrivoNor(nameOf(name))
        val file = File(settings.baseFile, settings.settingsFileName)
        if (!file.exists()) return false
        return try {
            JSONObject(FileManager.read(file)).getJSONObject("option").getBoolean("scriptPower")
        } catch (_: Exception) {
            false
        }
    }

    @JSFunction
    fun getScriptNames(): Scriptable {
        val cx = Context.enter()
        try {
            return cx.newArray(scope, BotFinder.findAll().map { it.name }.toTypedArray<Any>())
        } finally {
            Context.exit()
        }
    }

    /**
     * Replies to a room by name through its cached session, or to this bot's debug room. False
     * when neither is there.
     */
    @JSFunction
    fun replyRoom(room: String, message: String): Boolean {
        val target = NotificationSession.findRoomByName(room)
        if (target == null) {
            if (room != ScriptManagerCompat.debugRoom[scriptName]) return false
            return messageSender.send(Room(room, BigInteger.ZERO), message)
        }
        return messageSender.send(target, message)
    }

    @JSFunction
    fun canReply(room: String): Boolean =
        NotificationSession.hasSessionAnyPackage(NotificationSession.findRoomByName(room)) ||
            room == ScriptManagerCompat.debugRoom[scriptName]

    @JSFunction
    fun markAsRead(room: String): Boolean {
        val target = NotificationSession.findRoomByName(room) ?: return false
        return messageSender.markAsRead(target)
    }

    @JSFunction
    fun showToast(text: String) {
        MainApplication.UIHandler.post {
            Toast.makeText(MainApplication.context, text, Toast.LENGTH_SHORT).show()
        }
    }

    // Runs the function on the UI thread in this bot's scope
    @JSFunction
    fun UIThread(function: Function) {
        MainApplication.UIHandler.post {
            val cx = ScriptManagerCompat.enterRhinoContext(scriptName)
            try {
                function.call(cx, scope, scope, emptyArray())
            } finally {
                Context.exit()
            }
        }
    }

    @JSFunction
    fun gc() = System.gc()
}
