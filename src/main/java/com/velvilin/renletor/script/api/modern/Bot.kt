/*
 * Gives each bot script a Bot object for sending messages, marking rooms read, managing its own
 * event listeners and controlling its script's lifecycle. Room arguments pass through resolveRoom;
 * when no room comes back, send and markAsRead fall back to the bot's debug room, which is
 * compared against the raw argument and given id zero. Listeners live in listenersMap, which on,
 * off and the prepend and remove methods edit and listeners returns as a JS array. Power is read
 * from the bot's settings JSON but set through ScriptManagerCompat.
 */
package com.velvilin.renletor.script.api.modern

import android.app.PendingIntent
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.MessageSender
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import com.velvilin.renletor.utils.FileManager
import org.json.JSONObject
import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.annotations.JSFunction
import java.io.File
import java.math.BigInteger
import java.util.LinkedList

@ScriptApi(name = "Bot", type = ScriptApiType.API2)
class Bot(private val botFolder: File, private val scope: ScriptableObject) :
    BaseFunction(scope, scope.prototype) {
    /**
     * The folder name without extension is the key for the debug room, the settings and every
     * ScriptManagerCompat call.
     */
    private val botName = botFolder.nameWithoutExtension
    private val messageSender = MessageSender(botName)
    @get:JSFunction
    @set:JSFunction
    var commandPrefix = ""
    /**
     * Each list keeps insertion order except that prependListener puts its function first; the
     * same function may be registered more than once.
     */
    val listenersMap = mutableMapOf<String, LinkedList<Function>>()

    /**
     * A BigInteger is looked up as a room id and a String as a room name, while a Pair of String
     * and BigInteger is cast to Room directly; anything else, such as a JS number arriving as a
     * Double, gives null.
     */
    private fun resolveRoom(room: Any?): Room? = when (room) {
        is BigInteger -> NotificationSession.findRoomById(room)
        is String -> NotificationSession.findRoomByName(room)
        is Pair<*, *> -> if (room.first is String && room.second is BigInteger) {
            room as Room
        } else null
        else -> null
    }

    private fun sendByRoom(room: Room, message: String, packageName: Any? = null) = when (packageName) {
        is String -> messageSender.send(room, message, packageName)
        else -> messageSender.send(room, message)
    }

    @JSFunction
    fun addListener(eventName: String, listener: Function) {
        listenersMap.computeIfAbsent(eventName) { LinkedList<Function>() }.add(listener)
    }

    @JSFunction
    fun canReply(room: Any): Boolean {
        val resolvedRoom = resolveRoom(room)
        // The debug room counts only when it equals the raw argument, so a room passed as a
        // BigInteger id never matches it.
        val debugRoom = ScriptManagerCompat.debugRoom[botName] as String?

        return if (resolvedRoom != null && NotificationSession.hasSessionAnyPackage(resolvedRoom)) {
            true
        } else if (debugRoom != null && debugRoom == room) {
            true
        } else false
    }

    @JSFunction
    fun compile() {
        ScriptManagerCompat.initializeScript(botName, false, false, false)
    }

    override fun getClassName() = "Bot"

    @get:JSFunction
    val name: String get() = botName

    @get:JSFunction
    @set:JSFunction
    var power: Boolean
        get() {
            val settings = BrivoNor(botName)
            val settingFile = File(settings.baseFile, settings.settingsFileName)

            // A missing file, unparsable JSON or a missing option or scriptPower key all read as
            // false.
            return if (settingFile.exists()) {
                try {
                    val json = JSONObject(FileManager.read(settingFile)).getJSONObject("option")
                    json.getBoolean("scriptPower")
                } catch (_: Exception) {
                    false
                }
            } else false
        }
        set(value) {
            // This does not write the settings file that the getter reads; the value goes to
            // ScriptManagerCompat.putOn.
            ScriptManagerCompat.putOn(botName, value)
        }

    @get:JSFunction
    val rootPath: String get() = botFolder.absolutePath

    @JSFunction
    fun listeners(eventName: Any? = null): Scriptable? {
        (eventName as? String)
            ?: return Undefined.SCRIPTABLE_UNDEFINED

        // A name that is not a string returned undefined above, and an unknown name gives an empty
        // array; the list is copied, so later listener edits don't change the returned array.
        val listeners = listenersMap[eventName]?.toTypedArray<Any>() ?: emptyArray<Any>()

        return ScriptManagerCompat.enterRhinoContext(botName).newArray(scope, listeners)
    }

    @JSFunction
    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead(room: Any, packageName: Any? = null): Boolean {
        val resolvedRoom = resolveRoom(room)
        val debugRoom = ScriptManagerCompat.debugRoom[botName] as String?

        return if (resolvedRoom != null) {
            when (packageName) {
                is String -> messageSender.markAsRead(resolvedRoom, packageName)
                else -> messageSender.markAsRead(resolvedRoom)
            }
        } else if (debugRoom != null && debugRoom == room) {
            // The debug room has no real id, so it is built as a Room with id zero.
            when (packageName) {
                is String -> messageSender.markAsRead(Room(debugRoom, BigInteger.ZERO), packageName)
                else -> messageSender.markAsRead(Room(debugRoom, BigInteger.ZERO))
            }
        } else false
    }

    @JSFunction
    fun off(eventName: String, listener: Any? = null) {
        removeListener(eventName, listener)
    }

    @JSFunction
    fun on(eventName: String, listener: Function) {
        addListener(eventName, listener)
    }

    @JSFunction
    fun prependListener(eventName: String, listener: Function) {
        listenersMap.computeIfAbsent(eventName) { LinkedList<Function>() }.addFirst(listener)
    }

    @JSFunction
    fun removeAllListeners(eventName: Any? = null) {
        // Without a string name every event's list is dropped; with one, only that list is emptied
        // and its key stays in the map.
        eventName as? String ?: run {
            listenersMap.clear()
            return
        }
        listenersMap[eventName]?.clear()
    }

    @JSFunction
    fun removeListener(eventName: String, listener: Any? = null) {
        // Without a function the whole event entry is removed; otherwise only the first
        // registration of that function goes.
        listener as? Function ?: run {
            listenersMap.remove(eventName)
            return
        }
        listenersMap[eventName]?.removeFirstOccurrence(listener)
    }

    @JSFunction
    fun send(room: Any, message: String, packageName: Any? = null): Boolean {
        val resolvedRoom = resolveRoom(room)
        val debugRoom = ScriptManagerCompat.debugRoom[botName] as String?

        return if (resolvedRoom != null) {
            sendByRoom(resolvedRoom, message, packageName)
        } else if (debugRoom != null && debugRoom == room) {
            "pack: ${packageName as? String}".let { println(it) }
            messageSender.send(
                Room(debugRoom, BigInteger.ZERO),
                message,
                packageName as? String ?: MainApplication.context.packageName
            )
        } else false
    }

    @JSFunction
    fun unload() {
        ScriptManagerCompat.unloadScript(botName)
    }
}
