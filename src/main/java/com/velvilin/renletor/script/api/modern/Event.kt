/*
 * Exposes event name strings to scripts as an Event object, with a nested Activity object holding
 * activity lifecycle event names. Each string is both a Kotlin const for host code and a JS
 * property defined in init. The READONLY, PERMANENT and UNINITIALIZED_CONST attributes stop
 * scripts from reassigning or deleting these properties. The Activity instance is passed through
 * NekoMaid.conv before it is attached as Event.Activity.
 */
package com.velvilin.renletor.script.api.modern

import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import hide.NekoMaid
import org.mozilla.javascript.ScriptableObject

@Suppress("unused")
@ScriptApi(name = "Event", type = ScriptApiType.API2)
class Event(obj: ScriptableObject) : ScriptableObject(obj, obj.prototype) {

    /**
     * Activity takes its parent scope and prototype from the given object; Event passes itself.
     */
    class Activity(obj: ScriptableObject) : ScriptableObject(obj, obj.prototype) {
        companion object {
            const val CREATE = "activityCreate"
            const val START = "activityStart"
            const val RESUME = "activityResume"
            const val PAUSE = "activityPause"
            const val STOP = "activityStop"
            const val RESTART = "activityRestart"
            const val DESTROY = "activityDestroy"
            const val BACK_PRESSED = "activityBackPressed"
        }

        override fun getClassName(): String = "Activity"

        init {
            // Each JS property name matches its Kotlin constant's name, and its value is that
            // constant's string. For example, Event.Activity.CREATE evaluates to "activityCreate"
            // in a script.
            defineProperty(
                this,
                "CREATE",
                CREATE,
                READONLY or PERMANENT or UNINITIALIZED_CONST
            )

            defineProperty(this, "START", START, READONLY or PERMANENT or UNINITIALIZED_CONST)
            defineProperty(this, "RESUME", RESUME, READONLY or PERMANENT or UNINITIALIZED_CONST)
            defineProperty(this, "PAUSE", PAUSE, READONLY or PERMANENT or UNINITIALIZED_CONST)
            defineProperty(this, "STOP", STOP, READONLY or PERMANENT or UNINITIALIZED_CONST)
            defineProperty(this, "RESTART", RESTART, READONLY or PERMANENT or UNINITIALIZED_CONST)
            defineProperty(this, "DESTROY", DESTROY, READONLY or PERMANENT or UNINITIALIZED_CONST)
            defineProperty(this, "BACK_PRESSED", BACK_PRESSED, READONLY or PERMANENT or UNINITIALIZED_CONST)
        }
    }

    companion object {
        const val MESSAGE = "message"
        const val COMMAND = "command"
        const val START_COMPILE = "startCompile"
        const val NOTIFICATION_POSTED = "notificationPosted"
        const val NOTIFICATION_REMOVED = "notificationRemoved"
        const val TICK = "tick"
    }

    override fun getClassName(): String = "Event"

    init {
        // A script reading Event.MESSAGE gets "message", the same string host code uses through
        // the MESSAGE constant.
        defineProperty(this, "MESSAGE", MESSAGE, READONLY or PERMANENT or UNINITIALIZED_CONST)
        defineProperty(this, "COMMAND", COMMAND, READONLY or PERMANENT or UNINITIALIZED_CONST)
        defineProperty(this, "START_COMPILE", START_COMPILE, READONLY or PERMANENT or UNINITIALIZED_CONST)
        defineProperty(this, "NOTIFICATION_POSTED", NOTIFICATION_POSTED, READONLY or PERMANENT or UNINITIALIZED_CONST)
        defineProperty(this, "NOTIFICATION_REMOVED", NOTIFICATION_REMOVED, READONLY or PERMANENT or UNINITIALIZED_CONST)
        defineProperty(this, "TICK", TICK, READONLY or PERMANENT or UNINITIALIZED_CONST)
        // The Activity instance is built inside init with this Event as its parent, so each Event
        // gets its own Activity object.
        defineProperty(this, "Activity", NekoMaid.conv(Activity(this)), READONLY or PERMANENT or UNINITIALIZED_CONST)
    }
}
