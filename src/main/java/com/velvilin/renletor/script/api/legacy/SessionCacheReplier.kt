/*
 * Routes a script's text replies either to a chat through a cached notification session or to the
 * script's debug room, and marks rooms as read. Each overload that takes a room name or a channel
 * id looks the room up in NotificationSession and, on a hit, hands off to the overload taking a
 * Room. When the lookup misses, reply and replyDelayed fall back to the debug room, while
 * markAsRead returns false. Delayed variants block the calling thread until the delay has passed
 * and the reply is done. A single MessageSender built from scriptName does the sending and read
 * marking.
 */
package com.velvilin.renletor.script.api.legacy

import android.app.PendingIntent
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.MessageSender
import com.velvilin.renletor.script.ScriptManagerCompat
import java.math.BigInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Bound to one room and action model. The reply overloads without a room argument target that
 * room, while the others pick a room per call.
 */
class SessionCacheReplier(
    private val packName: String?,
    private val actionModel: ActionModel,
    private val room: Room,
    private val isDebugChat: Boolean,
    val scriptName: String
) {

    /**
     * Builds a replier with no package name and isDebugChat off, taking the action model from
     * resolveModel. It therefore throws when a non-debug room has no cached session.
     */
    constructor(room: Room, scriptName: String) : this(
        packName = null,
        actionModel = resolveModel(room),
        room = room,
        isDebugChat = false,
        scriptName = scriptName
    )

    private val messageSender = MessageSender(scriptName)

    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead(): Boolean {
        return messageSender.markAsRead(room, packName ?: "", isDebugChat)
    }

    fun reply(value: String?) {
        // Either flag routes the reply to the debug room; only otherwise is the stored action
        // model used to send.
        if (isDebugChat || DebugRoomActivity.isDebugRoom(room)) {
            DebugRoomActivity.appendReply(scriptName, room, scriptName, value, true)
        } else {
            messageSender.send(actionModel, value)
        }
    }

    fun replyDelayed(room: String, value: String?, time: Long?) =
        replyDelayed(room, value, time, false)
    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead(room: String) = NotificationSession.findRoomByName(room)?.let { markAsRead(it) } ?: false

    fun replyDelayed(room: String, value: String?, time: Long?, hideToast: Boolean): Boolean {
        NotificationSession.findRoomByName(room)?.let {
            return replyDelayed(it, value, time, hideToast)
        }

        // Reached only when no notification room has this name. For example, if the requested name
        // is the debug room name mapped to scriptName, the reply goes to a debug Room built from
        // scriptName with id zero.
        if (room == ScriptManagerCompat.debugRoom[scriptName]) {
            val roomEntity = Room(scriptName, BigInteger.ZERO)
            // runBlocking keeps the caller waiting for the whole delay, so a time of 2000 blocks
            // the calling thread for about two seconds before true is returned; a null time means
            // no delay.
            return runBlocking {
                CoroutineScope(Dispatchers.Default).async {
                    delay(time ?: 0L)
                    DebugRoomActivity.appendReply(scriptName, roomEntity, scriptName, value, true)
                    true
                }.await()
            }
        }

        return false
    }

    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead(channelId: BigInteger) = NotificationSession.findRoomById(channelId)?.let { markAsRead(it) } ?: false

    fun reply(room: String, value: String?) =
        reply(room, value, false)

    fun reply(room: String, value: String?, hideToast: Boolean): Boolean {
        NotificationSession.findRoomByName(room)?.let {
            return reply(it, value, hideToast)
        }

        // Same debug-room fallback as the delayed variant, without waiting.
        if (room == ScriptManagerCompat.debugRoom[scriptName]) {
            val roomEntity = Room(scriptName, BigInteger.ZERO)
            DebugRoomActivity.appendReply(scriptName, roomEntity, scriptName, value, true)
            return true
        }

        return false
    }

    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead(room: Room): Boolean {
        return messageSender.markAsRead(room, isDebugChat)
    }

    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead(room: String, packName: String) = NotificationSession.findRoomByName(room)?.let { markAsRead(it, packName) } ?: false
    fun replyDelayed(channelId: BigInteger, value: String?, time: Long?) = replyDelayed(channelId,
        value, time, false)

    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead(channelId: BigInteger, packName: String) = NotificationSession.findRoomById(channelId)?.let { markAsRead(it, packName) } ?: false
    fun replyDelayed(channelId: BigInteger, value: String?, time: Long?, hideToast: Boolean): Boolean {
        NotificationSession.findRoomById(channelId)?.let {
            return replyDelayed(it, value, time, hideToast)
        }

        // Channel id 0 stands for the script's debug room
        if (channelId == BigInteger.ZERO) {
            val roomEntity = Room(scriptName, BigInteger.ZERO)
            return runBlocking {
                CoroutineScope(Dispatchers.Default).async {
                    delay(time ?: 0L)
                    DebugRoomActivity.appendReply(scriptName, roomEntity, scriptName, value, true)
                    true
                }.await()
            }
        }

        return false
    }

    fun reply(channelId: BigInteger, value: String?) =
        reply(channelId, value, false)

    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead(room: Room, packName: String): Boolean {
        // Passes the given package name to MessageSender instead of the one stored in this
        // replier.
        return messageSender.markAsRead(room, packName, isDebugChat)
    }

    fun reply(channelId: BigInteger, value: String?, hideToast: Boolean): Boolean {
        NotificationSession.findRoomById(channelId)?.let {
            return reply(it, value, hideToast)
        }

        // Channel id 0 stands for the script's debug room
        if (channelId == BigInteger.ZERO) {
            val roomEntity = Room(scriptName, BigInteger.ZERO)
            DebugRoomActivity.appendReply(scriptName, roomEntity, scriptName, value, true)
            return true
        }

        return false
    }

    fun replyDelayed(room: Room, value: String?, time: Long?) =
        replyDelayed(room, value, time, false)

    fun reply(room: Room, value: String?, hideToast: Boolean): Boolean {
        // Checked before the session lookup, so a debug room never needs a cached session.
        if (DebugRoomActivity.isDebugRoom(room)) {
            DebugRoomActivity.appendReply(scriptName, room, scriptName, value, true)
            return true
        }

        // A room with no cached session yields false and nothing is sent.
        val session = NotificationSession.getSessionByRoom(room) ?: return false

        // Any exception from sending is printed and turned into false. Callers of the name, id and
        // delayed overloads therefore see false instead of an exception.
        return try {
            messageSender.send(session, value)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun replyDelayed(room: Room, value: String?, time: Long?, hideToast: Boolean): Boolean =
        runBlocking {
            CoroutineScope(Dispatchers.Default).async {
                delay(time ?: 0L)
                reply(room, value, hideToast)
            }.await()
        }

    /**
     * Targets the room given at construction and returns nothing; the caller is blocked until the
     * reply is done.
     */
    fun replyDelayed(value: String?, time: Long?) {
        runBlocking {
            CoroutineScope(Dispatchers.Default).async {
                delay(time ?: 0L)
                reply(value)
            }.await()
        }
    }

    override fun toString(): String {
        val name = this::class.simpleName ?: "Replier"
        return "$name[packName=$packName room=$room isDebugChat=$isDebugChat]"
    }

    companion object {
        // Debug rooms get an empty action model; other rooms need a cached session
        private fun resolveModel(room: Room): ActionModel {
            if (DebugRoomActivity.isDebugRoom(room)) {
                return ActionModel(null, null)
            }

            // The cached session is used directly as the action model, so a missing session makes
            // the secondary constructor throw.
            return NotificationSession.getSessionByRoom(room)
                ?: throw IllegalStateException("No session found for room: ${room.name}")
        }
    }
}
