/*
 * Lets one script get another script's scope, gated by a per-script allowBridge setting.
 * getScopeOf strips the name, checks isAllowed, then reads the scope from
 * ScriptManagerCompat.scriptContainer. isAllowed reads the target script's settings JSON and
 * allows access by default.
 */
package com.velvilin.renletor.script.api.legacy

import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import com.velvilin.renletor.utils.FileManager
import java.io.File
import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSStaticFunction

@ScriptApi(name = "Bridge", type = ScriptApiType.LEGACY)
class Bridge : ScriptableObject() {
    companion object {
        /**
         * Both "a.js" and "a" resolve to entry "a". Returns null when the script refuses bridging
         * or has no container entry. An exception while reading the scope is sent to
         * Context.reportError.
         */
        @JvmStatic
        @JSStaticFunction
        fun getScopeOf(scriptName: String): ScriptableObject? {
            val name = scriptName.removeSuffix(".js")
            if (isAllowed(name)) {
                if (ScriptManagerCompat.scriptContainer[name] == null) return null
                return try {
                    ScriptManagerCompat.scriptContainer[name]?.scope
                } catch (e: Throwable) {
                    Context.reportError(e.toString())
                    null
                }
            }
            return null
        }

        /**
         * Expects a file shaped like {"option": {"allowBridge": false}}, which yields false. A
         * missing file, unreadable JSON, or a missing option object or allowBridge key all fall
         * back to true.
         */
        @JvmStatic
        @JSStaticFunction
        fun isAllowed(scriptName: String): Boolean {
            val name = scriptName.removeSuffix(".js")
            val s = BrivoNor(name)
            val f = File(s.baseFile, s.settingsFileName)
            return if(f.exists()){
                try {
                    val content = JSONObject(FileManager.read(f)).getJSONObject("option")
                    content.getBoolean("allowBridge")
                }catch(_: Exception){
                    true
                }
            } else true
        }
    }
    override fun getClassName(): String = "Bridge"
}
