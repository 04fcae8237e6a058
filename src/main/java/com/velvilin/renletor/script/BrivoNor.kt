/*
 * Reads and writes typed values under an "option" object in a JSON settings file chosen by script
 * name and target type: bot.json in the script's folder under botsPath, or data.json in its
 * DebugRoom subfolder. Every accessor rereads the file, so nothing is cached. Writers create the
 * file on first use, merge one key and rewrite it. Readers turn any failure into null or a
 * default. Path properties resolve the bot, Database, DebugRoom and "main" script locations.
 */
package com.velvilin.renletor.script

import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar.Companion.botsPath
import java.io.File
import java.io.IOException
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BrivoNor(val scriptName: String,
                     @Type whatToSet: Int = Type.SCRIPT) {
    /**
     * E.g. scriptName "demo" gives botsPath/demo for SCRIPT, botsPath/demo/DebugRoom for
     * DEBUGROOM, and botsPath for any other value.
     */
    var baseFile: File = when (whatToSet) {
        Type.SCRIPT -> File(botsPath, scriptName)
        // debugRoomFolder is a getter over botsPath and scriptName, so using it before its
        // declaration already yields the folder.
        Type.DEBUGROOM -> debugRoomFolder
        else -> File(botsPath)
    }
    var settingsFileName: String
    init {
        // Any value other than DEBUGROOM reads bot.json; only the debug room uses data.json.
        settingsFileName = when (whatToSet) {
            Type.SCRIPT -> "bot.json"
            Type.DEBUGROOM -> "data.json"
            else -> "bot.json"
        }
    }

    /**
     * Returns null when the file is missing, has no "option" object, lacks the key, or holds a
     * value that cannot be read as T; every exception inside the try is swallowed.
     */
    inline fun <reified T : Any> get(key: String): T? {
        val file = File(baseFile, settingsFileName)
        if(!file.exists()) return null
        return try {
            val settingsJSONObject = JSONObject(FileManager.read(file))
            val options = settingsJSONObject.getJSONObject("option")
            // The reified type picks the matching org.json getter. Other types use the untyped
            // get, and the checked cast to T throws into the catch on a mismatch.
            when(T::class) {
                Boolean::class -> options.getBoolean(key)
                Int::class ->options.getInt(key)
                Long::class ->options.getLong(key)
                Double::class ->options.getDouble(key)
                String::class ->options.getString(key)
                JSONObject::class ->options.getJSONObject(key)
                JSONArray::class ->options.getJSONArray(key)
                else ->options.get(key)
            } as T
        }catch (err: Exception) {
            null
        }
    }

    /**
     * Same lookup as the nullable get, but every failure returns defaultValue, whose type also
     * fixes T, e.g. get("count", 0) reads an Int.
     */
    inline fun <reified T : Any> get(key:String, defaultValue:T):T {
        val file = File(baseFile, settingsFileName)
        return if(!file.exists()) defaultValue else {
            try {
                val settingsJSONObject = JSONObject(FileManager.read(file))
                val options = settingsJSONObject.getJSONObject("option")
                when(T::class) {
                    Boolean::class -> options.getBoolean(key)
                    Int::class ->options.getInt(key)
                    Long::class ->options.getLong(key)
                    Double::class ->options.getDouble(key)
                    String::class ->options.getString(key)
                    JSONObject::class ->options.getJSONObject(key)
                    JSONArray::class ->options.getJSONArray(key)
                    else ->options.get(key)
                } as T
            }catch (err: Exception) {
                defaultValue
            }
        }
    }

    private fun getPathAuto(parent: File, child: String): File? {
        return try {
        // Canonicalizing resolves . and .. in the child; an IOException from the file system
        // yields null.
        File(parent, child).canonicalFile
    } catch (e: IOException) {
        null
    }
    }

val mainFile: File?
        get() {
            // Always reads bot.json in the bot folder, whatever target type the instance was built
            // with.
            val settingsJSONObject = JSONObject(FileManager.read(File(File(botsPath, scriptName),"bot.json")))
            if (!settingsJSONObject.has("main"))
                return null
            return try {
                // "main" is taken relative to the bot folder, e.g. "main.js" becomes
                // botsPath/<scriptName>/main.js.
                getPathAuto(File(botsPath, scriptName), settingsJSONObject.getString("main"))
            } catch (e: JSONException) {
                null
            }
        }
    val optionFile: File?
        get() {
            if(!hasOptionFile())
                return null
            return File(File(botsPath, scriptName),"bot.json")
        }
    val databaseFolder: File
        get() = File(botFolder, "Database")
    val botFolder: File
        get() = File(botsPath, scriptName)
    val debugRoomFolder: File
        get() = File(botFolder, "DebugRoom")

    fun hasOptionFile(): Boolean =  File(File(botsPath, scriptName), "bot.json").exists()

    fun hasMainFile(): Boolean {
        val settingsJSONObject = JSONObject(FileManager.read(File(File(botsPath, scriptName),"bot.json")))
        return try {
            // True only for a non-empty "main" value; a missing key throws and yields false.
            settingsJSONObject.getString("main").isNotEmpty()
        }catch (_:Exception){
            false
        }
    }

    /**
     * Creates the file if needed, stores value under key inside "option", and rewrites the whole
     * file with four-space indent; returns this so calls chain, e.g. put("a", 1).put("b", true).
     */
    inline fun <reified T:Any>put(key: String,value: T):BrivoNor{
        val file = File(baseFile, settingsFileName)
        if(!file.exists()){
            file.parentFile.apply {
                if (!exists()) mkdirs()
            }
            file.createNewFile()
            // Seeding "{}" lets the JSONObject parse below succeed on the newly created empty
            // file.
            file.writeText("{}")
        }
        val settingsJSONObject = JSONObject(FileManager.read(file))
        // Other top-level keys survive because the same parsed object is written back with only
        // "option" replaced.
        val options =
            if(settingsJSONObject.has("option")) settingsJSONObject.getJSONObject("option") else JSONObject()

        when(T::class) {
            Boolean::class ->options.put(key,value as? Boolean)
            Int::class ->options.put(key,value as? Int)
            Long::class ->options.put(key,value as? Long)
            Double::class ->options.put(key,value as? Double)
            String::class ->options.put(key,value as? String)
            JSONObject::class ->options.put(key,value as JSONObject)
            JSONArray::class ->options.put(key,value as JSONArray)
            else ->options.put(key,value)
        }

        FileManager.write(file,settingsJSONObject.put("option",options).toString(4))

        return this
    }


    /**
     * Behaves exactly like put.
     */
    inline fun <reified V : Any> set(key: String,value: V):BrivoNor{
        val file = File(baseFile, settingsFileName)
        if(!file.exists()){
            file.parentFile.apply {
                if (!exists()) mkdirs()
            }
            file.createNewFile()
            file.writeText("{}")
        }
        val settingsJSONObject = JSONObject(FileManager.read(file))
        val options =
            if(settingsJSONObject.has("option")) settingsJSONObject.getJSONObject("option") else JSONObject()

        when(V::class) {
            Boolean::class ->options.put(key,value as? Boolean)
            Int::class ->options.put(key,value as? Int)
            Long::class ->options.put(key,value as? Long)
            Double::class ->options.put(key,value as? Double)
            String::class ->options.put(key,value as? String)
            JSONObject::class ->options.put(key,value as JSONObject)
            JSONArray::class ->options.put(key,value as JSONArray)
            else ->options.put(key,value)
        }

        FileManager.write(file,settingsJSONObject.put("option",options).toString(4))

        return this
    }

    /**
     * Returns false without writing when the file, the "option" object or the key is missing;
     * returns true only after the key is removed and the file rewritten.
     */
    fun remove(key:String):Boolean{
        val file = File(baseFile, settingsFileName)
        if (!file.exists()) return false
        val settingsJSONObject = JSONObject(FileManager.read(file))
        val options =
            if(settingsJSONObject.has("option")) settingsJSONObject.getJSONObject("option") else return false
        if(!options.has(key)) return false
        options.remove(key);
        FileManager.write(file,settingsJSONObject.put("option",options).toString(4))
        return true;
    }

    /**
     * Source-only marker for Int parameters that take the constants below; nothing limits the
     * argument, so other values reach the else branches above.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class Type {

        companion object {
            const val SCRIPT = 1
            const val DEBUGROOM = 2
        }
    }
}
