/*
 * Every method resolves fileName against the folder fixed at construction, so a name with
 * separators reaches a subfolder. Read and write failures go to Rhino's error reporter, while a
 * missing file yields null on read and false on delete.
 */
package com.velvilin.renletor.script.api.legacy

import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import java.io.File
import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction

/**
 * The legacy text store: one file per name under the bot's Database folder, as the modern
 * Database keeps it.
 */
@ScriptApi(name = "DataBase", type = ScriptApiType.LEGACY)
class DataBase(val scriptName: String, private val scope: ScriptableObject) : ScriptableObject(scope, scope.prototype) {

    /**
     * Resolved once per instance. The folder itself is only created through mkdirs, on the first
     * set or append.
     */
    private val databaseFolder: File = BrivoNor(scriptName).databaseFolder

    override fun getClassName(): String = "DataBase"

    // Returns null when there is no such file
    @JSFunction
    fun getDataBase(fileName: String): String? {
        val file = File(databaseFolder, fileName)
        if (!file.exists()) return null
        return try {
            file.readText()
        } catch (e: Exception) {
            Context.reportError(e.toString())
            null
        }
    }

    @JSFunction
    fun setDataBase(fileName: String, data: String): String? {
        try {
            val file = File(databaseFolder, fileName)
            // mkdirs creates every missing folder on the way, so a first write into an empty bot,
            // or a nested name such as "logs/a.txt", still succeeds.
            file.parentFile.mkdirs()
            file.writeText(data)
            return data
        } catch (e: Exception) {
            Context.reportError(e.toString())
        }
        return null
    }

    // Returns the whole text after appending
    @JSFunction
    fun appendDataBase(fileName: String, data: String): String? {
        try {
            val file = File(databaseFolder, fileName)
            file.parentFile.mkdirs()
            file.appendText(data)
            // Reading the file back after each append costs a full read per call, and that read
            // grows with the file.
            return file.readText()
        } catch (e: Exception) {
            Context.reportError(e.toString())
        }
        return null
    }

    @JSFunction
    fun removeDataBase(fileName: String): Boolean {
        return File(databaseFolder, fileName).delete()
    }
}
