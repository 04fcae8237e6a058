/*
 * Exposes an App object to Rhino scripts that gives the application context and runs a script
 * function on the UI thread. runOnUiThread posts the work to the UI handler, enters a Rhino
 * context for the script, calls the function and then the optional callback, and reports any error
 * as a runtime notification for the script.
 */
package com.velvilin.renletor.script.api.modern

import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.ScriptNotification
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import hide.NekoMaid
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

@ScriptApi(name = "App", type = ScriptApiType.API2)
class App(private val scriptName: String, private val scope: ScriptableObject) :
    ScriptableObject(scope, scope.prototype) {

    override fun getClassName(): String = "App"

    @get:JSFunction
    val context get() = MainApplication.context

    @JSFunction("runOnUiThread")
    fun runOnUiThread(function: Function, onComplete: Function? = null) {
        MainApplication.UIHandler.post {
            val context = ScriptManagerCompat.enterRhinoContext(scriptName)
            // The Context.enter here is matched by the exit at the end of the posted block, so the
            // UI thread leaves the Rhino context it entered.
            org.mozilla.javascript.Context.enter()
            val result = runCatching {
                // The script scope serves as both scope and this, and no arguments are passed.
                function.call(context, scope, scope, emptyArray())
            }
            // onComplete receives (error, result). The error reported is onComplete's own, or,
            // without onComplete, the function's.
            (onComplete?.runCatching {
                call(context, scope, scope, arrayOf(result.exceptionOrNull(), result.getOrNull()))
            } ?: result).onFailure { ScriptNotification(null, scriptName).notifyRuntimeError(NekoMaid.makeErrorMessage(it), true) }
            org.mozilla.javascript.Context.exit()
        }
    }
}
