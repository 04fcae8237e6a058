/*
 * Exposes a received chat message to scripts. Each setter stores the value and also defines a
 * read-only, permanent JS property of the same name, so scripts can read but not change or delete
 * it. reply and markAsRead build a Room from room and channelId and pass packageName and
 * isDebugRoom to a MessageSender created for this script, so room and packageName must be set
 * before either is called.
 */
package com.velvilin.renletor.script.api.modern

import android.app.PendingIntent
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.script.MessageSender
import java.math.BigInteger
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

class Message(private val scriptName: String, obj: ScriptableObject) : ScriptableObject(obj, obj.prototype) {
    override fun getClassName(): String = "Message"

    /**
     * Initializers assign the backing field directly without running the setter, so a property is
     * visible to JS only after it has been set once from Kotlin.
     */
    var author: User? = null
        set(value) {
            ScriptableObject.defineProperty(this, "author", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    /**
     * Stays BigInteger.ZERO unless set; it is passed to Room together with room.
     */
    var channelId: BigInteger = BigInteger.ZERO
        set(value) {
            ScriptableObject.defineProperty(this, "channelId", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var content: String? = null
        set(value) {
            ScriptableObject.defineProperty(this, "content", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var image: Image? = null
        set(value) {
            ScriptableObject.defineProperty(this, "image", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var isDebugRoom = false
        set(value) {
            ScriptableObject.defineProperty(this, "isDebugRoom", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var isGroupChat = false
        set(value) {
            ScriptableObject.defineProperty(this, "isGroupChat", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var isMention = false
        set(value) {
            ScriptableObject.defineProperty(this, "isMention", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var isMultiChat = false
        set(value) {
            ScriptableObject.defineProperty(this, "isMultiChat", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var logId: BigInteger = BigInteger.ZERO
        set(value) {
            ScriptableObject.defineProperty(this, "logId", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var packageName: String? = null
        set(value) {
            ScriptableObject.defineProperty(this, "packageName", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    var room: String? = null
        set(value) {
            ScriptableObject.defineProperty(this, "room", value, READONLY or PERMANENT or UNINITIALIZED_CONST)
            field = value
        }

    /**
     * 发送回复消息
     * 如果送达消息不正确, 请检查 Message 内的 room, channelId 是否正确
     */
    @JSFunction
    fun reply(msg: String): Boolean {
        // A new sender is created on each call, tied to this script's name.
        val sender = MessageSender(scriptName)
        // room and packageName are force-unwrapped, so calling reply before they are set throws a
        // NullPointerException.
        val room = Room(room!!, channelId)
        // Returns the sender's success flag unchanged to the script.
        val r: Boolean = sender.send(room, msg, packageName!!, isDebugRoom)
        return r
    }

    @JSFunction
    @Throws(PendingIntent.CanceledException::class)
    fun markAsRead() = MessageSender(scriptName).markAsRead(Room(room!!, channelId), packageName!!, isDebugRoom)
}
