package com.velvilin.renletor.script

import org.mozilla.javascript.Function
import org.mozilla.javascript.ScriptableObject

/**
 * What a compiled bot leaves behind: its global scope, its settings, the Rhino optimization level
 * and the script functions the managers call later. The setters return this so they can be
 * chained; setTick stores the function read back as onTick.
 */
class ScriptContainer {
    private var mScope: ScriptableObject? = null
    private var mSettings: BrivoNor? = null
    private var mOptimization = -1
    private var mResponder: Function? = null
    private var mOnStartCompile: Function? = null
    private var mOnCreate: Function? = null
    private var mOnStop: Function? = null
    private var mOnResume: Function? = null
    private var mOnPause: Function? = null
    private var mOnTick: Function? = null
    private var mOnNotificationPosted: Function? = null

    // The scope is set right after construction by every manager, before anyone reads it
    val scope: ScriptableObject get() = mScope!!
    val settings: BrivoNor? get() = mSettings
    val optimization: Int get() = mOptimization
    val responder: Function? get() = mResponder
    val onStartCompile: Function? get() = mOnStartCompile
    val onCreate: Function? get() = mOnCreate
    val onStop: Function? get() = mOnStop
    val onResume: Function? get() = mOnResume
    val onPause: Function? get() = mOnPause
    val onTick: Function? get() = mOnTick
    val onNotificationPosted: Function? get() = mOnNotificationPosted

    // Counts the calls of onTick; the tick timer raises it before each call
    var tickCount = 0

    fun setScope(scope: ScriptableObject): ScriptContainer = apply { mScope = scope }

    fun setSettings(settings: BrivoNor?): ScriptContainer = apply { mSettings = settings }

    fun setOptimization(optimization: Int): ScriptContainer = apply { mOptimization = optimization }

    fun setResponder(responder: Function?): ScriptContainer = apply { mResponder = responder }

    fun setOnStartCompile(onStartCompile: Function?): ScriptContainer = apply { mOnStartCompile = onStartCompile }

    fun setScriptActivity(onCreate: Function?, onStop: Function?, onResume: Function?, onPause: Function?): ScriptContainer =
        apply {
            mOnCreate = onCreate
            mOnStop = onStop
            mOnResume = onResume
            mOnPause = onPause
        }

    fun setTick(onTick: Function?): ScriptContainer = apply { mOnTick = onTick }

    fun setOnNotificationPosted(onNotificationPosted: Function?): ScriptContainer =
        apply { mOnNotificationPosted = onNotificationPosted }
}
