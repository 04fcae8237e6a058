/*
 * Moves each loose .js script from the base folder into its own bot folder under the bots path,
 * optionally zipping the scripts into a backup first. migrateDirection builds the list of scripts,
 * writes the backup, then gives each script a folder holding the script, a bot.json naming it as
 * main, and an empty modules folder. putOption then merges settings for that script into its
 * BrivoNor settings file. isDirectionMigrationNeeded uses the same filter as the move loop, so it
 * stays true until every such script has been moved out.
 */
package com.velvilin.renletor.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.script.BrivoNor
import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import org.json.JSONObject

object ScriptMigrator {
    /**
     * The Snackbar appears only when the activity is a MainActivity. The message is logged
     * globally either way, so a null context still leaves a record.
     */
    fun showMessage(context: Activity?, text: String, level: Int) {
        if (context is MainActivity) {
            Snackbar
                .make(context.findViewById<View>(R.id.fab)!!, text, Snackbar.LENGTH_SHORT)
                .show()
        }
        LoggerCompat.appendGlobal(text, level, false)
    }

    /**
     * When copy is true the originals are kept and copyTo is used. Otherwise each script is
     * renamed into its new folder.
     */
    fun migrateDirection(
        zip: Boolean, copy: Boolean,
        context: Activity? = null,
    ) {
        // This throws if the base folder cannot be listed. isDirectionMigrationNeeded returns
        // false in that case instead.
        val list = SharedVar.baseFile.listFiles()!!
        val jsList = ArrayList<File>()

        for (file in list) {
            if (!file.name.endsWith(".js") || !file.isFile) continue
            // These two names are never backed up or migrated.
            if (file.name == "default.js" || file.name == "legacy_default.js") continue
            jsList.add(file)
        }

        if (zip && jsList.isNotEmpty()) {
            var i = 0
            // The first free name is used. For example, if backup.zip and backup (0).zip both
            // exist, the loop stops at backup (1).zip.
            var file: File = File(SharedVar.baseFile, "backup.zip")
            while (file.exists()) {
                file = File(SharedVar.baseFile, "backup ($i).zip")
                i++
            }

            val zipFile = ZipFile(file)
            val params = ZipParameters().apply {
                compressionLevel = CompressionLevel.FASTEST
            }
            // The split length is 10485760 bytes, which is 10 × 1024 × 1024, so the archive is
            // written in parts of at most 10 MiB.
            zipFile.createSplitZipFile(jsList, params, false, 10485760)
            showMessage(
                context,
                zipFile.file.name + "(으)로 백업되었습니다.",
                1
            )

            // Blocks the calling thread for one second before the move loop starts.
            Thread.sleep(1000)
        }

        // For script migration
        var moved = false
        // This indefinite Snackbar shows per-file progress and is dismissed after the loop.
        var snackbar: Snackbar? = null
        if (context is MainActivity) {
            snackbar = Snackbar.make(
                context.findViewById<View>(R.id.fab)!!, "", BaseTransientBottomBar.LENGTH_INDEFINITE
            )
        }
        snackbar?.show()

        for (file in list) {
            if (!file.name.endsWith(".js") || file.isDirectory) continue
            if (file.name == "default.js" || file.name == "legacy_default.js") continue

            try {
                // The folder takes the script's name without its extension, so a.js goes into
                // <botsPath>/a/a.js.
                val dir = File(SharedVar.botsPath, file.nameWithoutExtension)
                dir.mkdirs()
                val main = File(String.format("%s.js", dir.nameWithoutExtension))
                // copyTo refuses to overwrite an existing target and throws, which the catch below
                // reports. renameTo only returns false on failure.
                moved = if (copy) {
                    file.copyTo(File(dir, main.name))
                    true
                } else {
                    file.renameTo(File(dir, main.name))
                }

                if (!moved) showMessage(
                    context, "Failed to migrate ${file.name}: File.renameTo failed",
                    3
                )
                else {
                    snackbar?.setText("${if(copy) "Copied" else "Moved"} ${file.name} to Bots${File.separator}${file.nameWithoutExtension}")
                    // bot.json and the modules folder are created only after the script has moved
                    // successfully.
                    val json = File(dir, "bot.json")
                    json.createNewFile()
                    File(dir, "modules").mkdirs()

                    // The name is inserted as raw text, so a quote in a script name would produce
                    // invalid JSON.
                    json.writeText("{\"main\": \"${main.name}\"}")

                    // For BrivoNor
                    MainApplication.context.getSharedPreferences(
                        "brivoNor" +
                                file.absolutePath.replace(
                                    "/",
                                    "\\"
                                ), Context.MODE_PRIVATE
                    )
                        .let { pf ->
                            val useUnifiedParams =
                                pf.getBoolean("useUnifiedParams", false)
                            // The flag is read from old preferences keyed by the script's absolute
                            // path, with slashes turned into backslashes. It defaults to false.
                            putOption(
                                BrivoNor(file.nameWithoutExtension),
                                "useUnifiedParams", useUnifiedParams
                            )
                        }
                    // Every migrated script gets apiLevel 1 in its settings.
                    putOption(BrivoNor(file.nameWithoutExtension), "apiLevel", 1)
                }
            } catch (e: Exception) {
                // A failure is reported per file, and the loop goes on with the remaining scripts.
                showMessage(
                    context,
                    "Failed to migrate ${file.name}: $e",
                    3
                )
            }
        }

        // For script migration
        snackbar?.dismiss()
    }

    fun isDirectionMigrationNeeded(): Boolean {
        // This returns false when the base folder cannot be listed.
        return (SharedVar.baseFile.listFiles() ?: return false).any {
            it.name.endsWith(".js")
                    && !it.isDirectory
                    && it.name != "default.js"
                    && it.name != "legacy_default.js"
        }
    }

    // Writes a value into the "option" object of the script's settings file, creating the file if needed
    private fun putOption(settings: BrivoNor, key: String, value: Any) {
        // If the file is missing, it is seeded with {} so that JSONObject can parse it.
        val settingsFile = File(settings.baseFile, settings.settingsFileName)
        if (!settingsFile.exists()) {
            val parent = settingsFile.parentFile
            if (!parent.exists()) {
                parent.mkdirs()
            }
            settingsFile.createNewFile()
            settingsFile.writeText("{}")
        }
        // Existing keys are kept. For example, {"option":{"a":1}} plus apiLevel 1 becomes
        // {"option":{"a":1,"apiLevel":1}}.
        val root = JSONObject(FileManager.read(settingsFile))
        val option = if (root.has("option")) root.getJSONObject("option") else JSONObject()
        option.put(key, value)
        root.put("option", option)
        FileManager.write(settingsFile, root.toString(4))
    }
}
