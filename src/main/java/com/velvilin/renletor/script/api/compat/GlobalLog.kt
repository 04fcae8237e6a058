/*
 * Gives scripts a shared global log. Every method forwards to LoggerCompat's global functions,
 * with debug passing level 2, info 1 and error 3. The one-letter methods delegate to those three.
 */
package com.velvilin.renletor.script.api.compat

import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

@ScriptApi(name = "GlobalLog",type = ScriptApiType.COMMON)
class GlobalLog(obj: ScriptableObject) : ScriptableObject(obj, obj.prototype) {
    override fun getClassName(): String = GlobalLog::class.simpleName ?: "GlobalLog"

    @JSFunction
    fun clear() {
        LoggerCompat.clearGlobal()
    }

    @JSFunction
    fun debug(str: String, showToast: Boolean = false) {
        LoggerCompat.appendGlobal(str, 2, showToast)
    }

    @JSFunction
    fun d(str: String, showToast: Boolean = false) {
        debug(str, showToast)
    }

    @JSFunction
    fun info(str: String, showToast: Boolean = false) {
        LoggerCompat.appendGlobal(str, 1, showToast)
    }

    @JSFunction
    fun i(str: String, showToast: Boolean = false) {
        info(str, showToast)
    }

    /**
     * Errors default to showing a toast, while debug and info default to not showing one.
     */
    @JSFunction
    fun error(str: String, showToast: Boolean = true) {
        LoggerCompat.appendGlobal(str, 3, showToast)
    }

    @JSFunction
    fun e(str: String, showToast: Boolean = true) {
        error(str, showToast)
    }

    /**
     * Returns the class name, so a script that prints the object sees GlobalLog.
     */
    override fun toString(): String = className
}
