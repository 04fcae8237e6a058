/*
 * Routes log text to background tasks and keeps log lists in memory and in JSON files. Script logs
 * go through one single-thread executor per script name and global logs through one shared
 * executor, so entries for the same target run in the order they were submitted. Either path can
 * also post a toast on the UI handler. Clearing a script broadcasts a local intent, empties its
 * cached list and rewrites its log.json, while clearing the global log replaces the executor. load
 * and save convert between ArrayList<LogItem> and Gson JSON.
 */
package com.velvilin.renletor.application.activity.logger

import android.annotation.SuppressLint
import android.content.Intent
import androidx.annotation.IntDef
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callback.RenleTorTaskRunnable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.utils.SharedVar
import app.runtime.BackgroundTask
import renletor.tasks.LogAppendTask
import renletor.tasks.ToastTask
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object LoggerCompat {

    const val INFO = 1
    const val DEBUG = 2
    const val ERROR = 3

    /**
     * Checked only at compile time by lint on annotated parameters; at runtime category is a plain
     * Int.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(INFO, DEBUG, ERROR)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class Category

    /**
     * This is a var because clearGlobal swaps in a fresh executor.
     */
    private var globalExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Entries are only ever added; invalidateCache does not touch this map.
     */
    private val scriptExecutors = HashMap<String,ExecutorService>()

    @SuppressLint("SimpleDateFormat")
    fun append(scriptName : String, value : String, @Category category: Int, showToast:Boolean = true){
        if(! scriptExecutors.containsKey(scriptName)) {
            scriptExecutors[scriptName] = Executors.newSingleThreadExecutor()
        }
        val executor = scriptExecutors[scriptName]!!
        if(showToast) MainApplication.UIHandler.post(ToastTask(value, 1))
        // With one thread per script, appends for the same script run in call order.
        executor.submit(BackgroundTask(category, scriptName, 1, value))
    }

    @SuppressLint("SimpleDateFormat")
    fun appendGlobal(value: String,@Category category: Int, showToast: Boolean = true) {
        if(showToast) MainApplication.UIHandler.post(ToastTask(value, 0))
        globalExecutor.submit(LogAppendTask(value,category, 0))
    }

    fun clear(scriptName : String?) {
        if(scriptName == null) return
        val toClear = Intent("com.velvilin.renletor.action_clear_local_log")
        toClear.putExtra("scriptName", scriptName)
        LocalBroadcastManager.getInstance(MainApplication.context).sendBroadcast(toClear)
        // Creating the entry first keeps the !! below from failing; an empty list is saved as "[]"
        // to botsPath/scriptName/log.json.
        if(scriptLogCache[scriptName] == null) scriptLogCache[scriptName] = ArrayList()
        scriptLogCache[scriptName]?.clear()
        save(scriptLogCache[scriptName]!!,File(File(SharedVar.botsPath, scriptName), "log.json").path)
    }

    fun clearGlobal() {
        // shutdownNow drops queued tasks and interrupts the running one. Appends submitted before
        // the clear are lost, and RenleTorTaskRunnable(1) runs before any later one.
        globalExecutor.shutdownNow()
        globalExecutor = Executors.newSingleThreadExecutor()
        globalExecutor.submit(RenleTorTaskRunnable(1))
    }

    var recentLogs = ArrayList<LogItem>()
    val scriptLogCache = HashMap<String,ArrayList<LogItem>>()

    fun invalidateCache() {
        recentLogs.clear()
        scriptLogCache.clear()
    }

    fun load(path:String?) : ArrayList<LogItem>{
        return try {
            if(!File(path).exists()) {
                return ArrayList()
            }
            val jsonReader = JsonReader(InputStreamReader(FileInputStream(File(path))))
            // Lenient mode lets Gson accept slightly malformed JSON instead of throwing.
            jsonReader.isLenient = true
            val gson = Gson()
            // The anonymous TypeToken keeps the ArrayList<LogItem> element type, which erasure
            // would otherwise lose.
            val type: Type = object : TypeToken<ArrayList<LogItem>>(){}.type
            gson.fromJson<Any>(jsonReader, type) as ArrayList<LogItem>
        } catch (e: Throwable) {
            // Keep a backup of the unreadable log and start with an empty one
            File("$path.bak").writeText(FileInputStream(File(path)).readBytes().toString(Charsets.UTF_8), Charsets.UTF_8)
            File(path).delete()
            MainApplication.UIHandler.post(ToastTask(path, 2))
            ArrayList()
        }
    }

    fun save(modelList: ArrayList<LogItem>?, path:String?) {
        val file = File(path)
        file.parentFile.mkdirs()
        file.createNewFile()
        // toList copies the list before serialising; a null list writes the text null.
        val json = Gson().toJson(modelList?.toList())
        file.writeText(json)
    }
}
