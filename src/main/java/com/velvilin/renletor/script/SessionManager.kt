/*
 * Holds mutable state for one session: the package name, the current room, and the reply and
 * mark-as-read Notification.Action values. Each bind method defaults its action argument to the
 * matching field as it stands at call time.
 */
package com.velvilin.renletor.script

import android.app.Notification

class SessionManager(var packageName: String){
    var room:String? = null
    var replyAction: Notification.Action? = null
    var markAsReadAction: Notification.Action? = null
    fun bindSession(room: String, action: Notification.Action? = this.replyAction): Boolean = throw NotImplementedError("An operation is not implemented: Not Implement")
    fun bindSession(packageName: String,room: String, action: Notification.Action? = this.replyAction): Boolean = throw NotImplementedError("An operation is not implemented: Not Implement")
    fun bindMarkAsRead(room: String,action:Notification.Action? = this.markAsReadAction):Boolean = throw NotImplementedError("An operation is not implemented: Not Implement")
}
