/*
 * Gives scripts a console object that forwards each message, tagged with the script's name, to
 * LoggerCompat with a numeric level: 1 for log and info, 2 for debug and 3 for error. By default
 * only error shows a toast, and a null flag falls back to that method's default. The object is
 * built with the given object as its parent scope and uses that object's prototype.
 */
package com.velvilin.renletor.script.api.compat

import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

/**
 * 旧有的js日志输出api
 * @param scriptName 使用这次到案输出日志记录的脚本名字
 * */
@ScriptApi(name = "console", type = ScriptApiType.COMMON)
class Console(private val scriptName: String, obj: ScriptableObject) :
    ScriptableObject(obj, obj.prototype) {
    override fun getClassName(): String {
        return javaClass.kotlin.simpleName ?: "console"
    }

    @JSFunction
    fun log(str: String) {
        // log never shows a toast; it is info with the flag fixed to false.
        info(str, false)
    }

    @JSFunction
    fun error(str: String, showToast: Boolean? = true) {
        LoggerCompat.append(scriptName, str, 3, showToast ?: true)
    }

    @JSFunction
    fun info(str: String, showToast: Boolean? = false) {
        LoggerCompat.append(scriptName, str, 1, showToast ?: false)
    }

    @JSFunction
    fun debug(str: String, showToast: Boolean? = false) {
        LoggerCompat.append(scriptName, str, 2, showToast ?: false)
    }

    override fun toString(): String {
        return className
    }
}
