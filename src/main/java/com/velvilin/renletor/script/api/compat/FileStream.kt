/*
 * Exposes static file helpers to Rhino scripts. Each one wraps java.io.File calls in try/catch,
 * passes exceptions to Context.reportError and falls back to null, false or an empty string. The
 * writing helpers create missing parent directories and the file before writing. append builds its
 * result by calling read. The JSON helpers reach the JSON object of a fresh standard scope, so
 * they need a Rhino Context active on the calling thread.
 */
package com.velvilin.renletor.script.api.compat

import android.os.Environment
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSStaticFunction
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter

@ScriptApi(name ="FileStream",type = ScriptApiType.COMMON)
class FileStream : ScriptableObject() {
    override fun getClassName(): String = FileStream::class.simpleName ?: "FileStream"

    companion object {
        @JvmStatic
        @JSStaticFunction
        fun append(path: String, data: String): String? {
            // Reading before writing makes the result the old contents plus data: a file holding
            // "ab" with data "c" returns "abc".
            return try {
                val file = File(path)
                file.parentFile.mkdirs()
                file.createNewFile()
                val current = read(path)
                BufferedWriter(FileWriter(file, true)).use { it.write(data) }
                current + data
            } catch (e: Exception) {
                Context.reportError(e.message)
                null
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun copyFile(path1: String, path2: String): Boolean {
            return try {
                // overwrite = true replaces an existing destination; a missing source throws,
                // which is reported and gives false.
                File(path1).copyTo(File(path2), overwrite = true)
                true
            } catch (e: Exception) {
                Context.reportError(e.toString())
                false
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun create(path: String): Boolean? {
            // Returns true when the file was newly created, false when it already existed, and
            // null only when an exception was reported.
            return try {
                val file = File(path)
                file.parentFile.mkdirs()
                file.createNewFile()
            } catch (e: Exception) {
                Context.reportError(e.toString())
                null
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun createDir(path: String): Boolean {
            return try {
                // mkdirs returns false both when the directory already exists and when it could
                // not be created, so false alone does not mean failure.
                File(path).mkdirs()
            } catch (e: Exception) {
                Context.reportError(e.toString())
                false
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun getSdcardPath(): String {
            return try {
                Environment.getExternalStorageDirectory().absolutePath!!
            } catch (e: Exception) {
                Context.reportError(e.toString())
                ""
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun moveFile(path1: String, path2: String): String {
            return try {
                // renameTo signals failure by returning false rather than throwing, so that case
                // is reported here and, like an exception, yields an empty string; success returns
                // the destination path.
                if (!File(path1).renameTo(File(path2))) {
                    Context.reportError("Cannot move $path1 to $path2")
                    return ""
                }
                path2
            } catch (e: Exception) {
                Context.reportError(e.toString())
                ""
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun read(path: String): String? {
            return try {
                val file = File(path)
                // A missing file yields null without reporting an error, and readJson passes that
                // through as its own null result.
                if (!file.exists()) {
                    return null
                }
                BufferedReader(FileReader(file)).use { it.readText() }
            } catch (e: Exception) {
                Context.reportError(e.toString())
                null
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun readJson(path: String): Any? {
            return try {
                val text = read(path) ?: return null
                // A fresh standard scope is built on each call just to reach JSON.parse, which is
                // then applied to the file text.
                val scope = Context.getCurrentContext().initStandardObjects()
                val json = ScriptableObject.getProperty(scope, "JSON") as Scriptable
                val parse = ScriptableObject.callMethod(json, "parse", arrayOf(text))
                parse
            } catch (e: Exception) {
                Context.reportError(e.toString())
                null
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun remove(path: String): Boolean {
            return try {
                // delete returns false for a missing file or a non-empty directory rather than
                // throwing.
                File(path).delete()
            } catch (e: Exception) {
                Context.reportError(e.toString())
                false
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun save(path: String, value: String, append: Boolean = false) {
            try {
                val file = File(path)
                file.parentFile.mkdirs()
                file.createNewFile()
                // The append flag selects FileWriter append mode; with false the file is truncated
                // before value is written.
                BufferedWriter(FileWriter(file, append)).use { it.write(value) }
            } catch (e: Exception) {
                Context.reportError(e.toString())
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun saveJson(path: String, json: Any) {
            writeJson(path, json)
        }

        @JvmStatic
        @JSStaticFunction
        fun write(path: String, data: String): String? {
            return try {
                val file = File(path)
                file.parentFile.mkdirs()
                file.createNewFile()
                // FileWriter without an append flag truncates the file, so the returned data
                // equals the full new contents.
                BufferedWriter(FileWriter(file)).use { it.write(data) }
                data
            } catch (e: Exception) {
                Context.reportError(e.toString())
                null
            }
        }

        @JvmStatic
        @JSStaticFunction
        fun writeJson(path: String, json: Any): Boolean {
            return try {
                val scope = Context.getCurrentContext().initStandardObjects()
                val jsonObject = ScriptableObject.getProperty(scope, "JSON") as Scriptable
                // The result of stringify is turned into text with toString and passed to write,
                // which creates parent directories and replaces any existing file.
                val text = ScriptableObject.callMethod(jsonObject, "stringify", arrayOf(json)).toString()
                write(path, text)
                true
            } catch (e: Exception) {
                Context.reportError(e.toString())
                false
            }
        }
    }
}
