/*
 * Gives each script its own log. Each method forwards to LoggerCompat with the scriptName passed
 * at construction, using level 2 for debug, 1 for info and 3 for error. The short aliases delegate
 * to those three.
 */
package com.velvilin.renletor.script.api.compat

import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

@ScriptApi(name = "Log",type = ScriptApiType.COMMON)
class Log(
    private val scriptName: String,
    obj: ScriptableObject
) : ScriptableObject(obj, obj.prototype) {
    override fun getClassName(): String = Log::class.simpleName ?: "Log"

    @JSFunction
    fun clear() {
        LoggerCompat.clear(scriptName)
    }

    @JSFunction
    fun debug(str: String, showToast: Boolean? = false) {
        // showToast is nullable, so a script passing null gets the default again: false for debug
        // and info.
        LoggerCompat.append(scriptName, str, 2, showToast ?: false)
    }

    @JSFunction
    fun d(str: String, showToast: Boolean? = false) {
        debug(str, showToast)
    }

    @JSFunction
    fun info(str: String, showToast: Boolean? = false) {
        LoggerCompat.append(scriptName, str, 1, showToast ?: false)
    }

    @JSFunction
    fun i(str: String, showToast: Boolean? = false) {
        info(str, showToast)
    }

    @JSFunction
    fun error(str: String, showToast: Boolean? = true) {
        // A null showToast falls back to true here, matching the error default.
        LoggerCompat.append(scriptName, str, 3, showToast ?: true)
    }

    @JSFunction
    fun e(str: String, showToast: Boolean? = true) {
        error(str, showToast)
    }

    override fun toString(): String = className
}
