/*
 * Carries the values describing one incoming message and its reply context, and flattens them for
 * callers into a full positional array, a seven-value legacy array or a brace-delimited
 * source-like string. Array positions follow constructor order.
 */
package com.velvilin.renletor.script

import com.velvilin.renletor.script.api.legacy.ImageDB
import com.velvilin.renletor.script.api.legacy.SessionCacheReplier
import java.math.BigInteger

data class ResponseParameters(
    val room: String,
    val msg: String,
    val sender: String,
    val isGroupChat: Boolean,
    val replier: SessionCacheReplier,
    val ImageDB: ImageDB?,
    val packageName: String,
    val isMention: Boolean,
    val logId: BigInteger,
    val channelId: BigInteger,
    val userHash: String?
) {

    /**
     * Index 0 is room and index 10 is userHash, so reordering the constructor properties shifts
     * every position.
     */
    fun toArray(): Array<Any?> = arrayOf(
        room, msg, sender, isGroupChat, replier, ImageDB, packageName, isMention, logId, channelId, userHash
    )

    // Only the first seven parameters, as the legacy API passes them
    fun toLegacyArray(): Array<Any?> = arrayOf(
        room, msg, sender, isGroupChat, replier, ImageDB, packageName
    )

    fun toSource(): String {
        // Backslashes are doubled before quotes are escaped, so a"b becomes a\"b. In the reverse
        // order the added backslash would itself be doubled, giving a\\"b.
        val firstKey = "room: \"${room.run {
            replace("\\", "\\\\")
                .replace("\"", "\\\"")
        }}\""
        val secondKey = ", msg: \"${msg.run {
            replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
        }}\""
        val thirdKey = ", sender: \"${sender.run {
            replace("\\", "\\\\")
                .replace("\"", "\\\"")
        }}\""
        val forthKey = ", isGroupChat: $isGroupChat"
        val fifthKey = ", replier: $replier"
        val sixthKey = ", ImageDB: $ImageDB"
        val seventhKey = ", packageName: \"$packageName\""
        return "{$firstKey$secondKey$thirdKey$forthKey$fifthKey$sixthKey$seventhKey}"
    }
}
