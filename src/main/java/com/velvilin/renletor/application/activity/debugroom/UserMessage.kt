package com.velvilin.renletor.application.activity.debugroom

/**
 * Setters are internal, so code outside this module can read a message but not change it.
 */
class UserMessage (isBot: Boolean, room: String, sender: String, shortMessage: String, fullPath: String = "", isLong: Boolean = false) {
    var isBot: Boolean = isBot
        internal set
    var room: String = room
        internal set
    var message: String = shortMessage
        internal set
    var fullPath: String = fullPath
        internal set
    var isLong: Boolean = isLong
        internal set
    var sender: String = sender
        internal set
    /**
     * The text after processing; empty until something sets it, and the copy action then uses the raw message.
     */
    var messageProcessed: String = ""
        internal set
    /**
     * The error Glide reported for this message's image; empty when there was none.
     */
    var glideException: String = ""
        internal set
    /**
     * Stays 0 until something in this module assigns it.
     */
    internal var createdAt = 0L
}
