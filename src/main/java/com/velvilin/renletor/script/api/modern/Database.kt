/*
 * Gives scripts file storage inside the database folder that BrivoNor resolves for the script
 * name, either as raw text or as JSON-serialised JS objects. Every file name is resolved relative
 * to that folder. Object reads parse the text with Rhino's JsonParser into the scope, and object
 * writes stringify with NativeJSON. Failures are passed to Context.reportError rather than thrown
 * as Kotlin exceptions.
 */
package com.velvilin.renletor.script.api.modern

import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import java.io.File
import org.mozilla.javascript.Context
import org.mozilla.javascript.NativeJSON
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSFunction
import org.mozilla.javascript.json.JsonParser

@ScriptApi(name = "Database", type = ScriptApiType.API2)
class Database(val scriptName: String, private val scope: ScriptableObject) : ScriptableObject(scope, scope.prototype) {

    /**
     * The folder is resolved once at construction and used by every call on this instance.
     */
    private val databaseFolder: File = BrivoNor(scriptName).databaseFolder

    /**
     * Checks if a file (stored in database) exists.
     * @return true if exists, false if not
     */
    @JSFunction
    fun exists(fileName: String): Boolean {
        return File(databaseFolder, fileName).exists()
    }

    override fun getClassName(): String = "Database"

    /**
     * Reads an object.
     */
    @JSFunction
    fun readObject(fileName: String): Scriptable? {
        try {
            val context = Context.enter()
            // The parsed value is cast to Scriptable. A file holding a bare JSON number or string
            // therefore fails the cast and goes to the catch block, as do a missing file and
            // invalid JSON.
            val s = JsonParser(context, scope).parseValue(File(databaseFolder, fileName).readText()) as Scriptable
            Context.exit()
            return s;
        } catch (e: Exception) {
            e.printStackTrace()
            Context.reportError(e.toString())
        }

        return null
    }

    /**
     * Reads a text file.
     */
    @JSFunction
    fun readString(fileName: String): String {
        try {
            return File(databaseFolder, fileName).readText()
        } catch (e: Exception) {
            Context.reportError(e.toString())
        }
        return "";
    }

    /**
     * Writes an object.
     */
    @JSFunction
    fun writeObject(fileName: String, source: Scriptable) {
        try {
            val file = File(databaseFolder, fileName)
            // mkdirs creates nested folders for names like "a/b.json". createNewFile does nothing
            // when the file already exists, and writeText then overwrites its whole contents.
            file.parentFile.mkdirs()
            file.createNewFile()
            // With a null replacer and null indent, NativeJSON.stringify produces compact JSON.
            // The context is entered inline as the first argument and exited after the write.
            file.writeText(
                NativeJSON.stringify(
                    Context.enter(), scope,
                    source, null, null
                ).toString()
            )

            Context.exit()
        } catch (e: Exception) {
            Context.reportError(e.toString())
        }
    }


    /**
     * Writes a text file.
     */
    @JSFunction
    fun writeString(fileName: String, data: String) {
        try {
            val file = File(databaseFolder, fileName)
            file.parentFile.mkdirs()
            file.createNewFile()
            file.writeText(data)
        } catch (e: Exception) {
            Context.reportError(e.toString())
        }
    }
}
