/*
 * Turns JavaScript source into older JavaScript by running Babel inside a Rhino interpreter, and
 * unpacks bundled modules from the app's assets into a folder. The Rhino context and scope sit in
 * the companion object, so every instance shares them. scopeInit loads the Babel library into the
 * scope and then leaves its context, so convert enters a fresh one afterwards. convert puts the
 * source into the scope, runs Babel.transform on it, and adds a header line that loads the
 * regenerator runtime. finalize leaves the context and clears both fields, so the next call
 * rebuilds them.
 */
package com.velvilin.renletor.script.babel

import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.utils.SharedVar

import hide.valueOf

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

import net.lingala.zip4j.ZipFile

import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject

class BabelConverter(private val context: android.content.Context) {

    companion object {
        /**
         * Null means the next convert or init call must enter a new context before running
         * anything.
         */
        var rhinoContext: Context? = null
        var scope: ScriptableObject? = null
    }

    private val folder: File = SharedVar.babelModulesFolder

    init {
        init()
    }

    fun contextInit() {
        val cx = Context.enter()
        // -1 makes Rhino interpret scripts instead of compiling them to JVM classes.
        cx.optimizationLevel = -1
        @Suppress("DEPRECATION")
        cx.languageVersion = Context.VERSION_ES6
        // Context.enter ties the context to the current thread, so later calls that use it belong
        // on that thread.
        rhinoContext = cx
    }

    fun convert(scriptName: String, script: String): String {
        // scopeInit leaves its context, so the one convert uses is entered after it.
        if (scope == null) scopeInit()
        if (rhinoContext == null) contextInit()
        // The source is passed as the global `code` instead of being spliced into the compiled
        // string, so its quotes and newlines need no escaping.
        ScriptableObject.putProperty(scope, "code", script)
        val fn = rhinoContext?.compileString("Babel.transform(code, {\n" +
                "    presets: [\n" +
                "        ['es2015', {\n" +
                "            'modules': false,\n" +
                "            'useBuiltIns': 'usage'\n" +
                "        }],\n" +
                "        'stage-3',\n" +
                "    ]\n" +
                "}).code;", "$scriptName-babel", 1, null)
        // exec returns the value of the last expression, which is the transformed source; if the
        // context is null, `result` is null and the text "null" follows the header.
        val result = fn?.exec(rhinoContext, scope)
        // The header defines regeneratorRuntime through require only when it is not already set,
        // so transformed code that calls it can find it.
        return "if (!regeneratorRuntime) var regeneratorRuntime = require(\"regenerator-runtime/runtime-module.js\");\n\n$result"
    }

    fun finalize() {
        // Any exception from exit, such as when no context is entered on this thread, is ignored.
        try { Context.exit() } catch (_: Exception) {}
        rhinoContext = null
        scope = null
    }

    fun init() {
        // Because scopeInit leaves the context, a fresh init ends with the scope loaded and
        // rhinoContext null again.
        if (rhinoContext == null) contextInit()
        if (scope == null) scopeInit()
    }

    fun installModules() {
        // Create Modules folder
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // Copy modules.zip from assets to temporary
        val file = File.createTempFile(String.valueOf(context.assets.open("modules.zip").hashCode()),
                ".tmp")
        file.deleteOnExit()

        // The whole archive is read into memory before it is written out.
        file.writeBytes(context.assets.open("modules.zip").readBytes())
        LoggerCompat.appendGlobal("Copied modules.zip", 1, true)
        // Extract
        LoggerCompat.appendGlobal("Unzipping modules.zip", 1, true)

        val zip = ZipFile(file)
        zip.extractAll(folder.absolutePath)

        LoggerCompat.appendGlobal("module installation complete", 1, true)
    }

    fun scopeInit() {
        if (rhinoContext == null) contextInit()

        try {
            // initStandardObjects supplies the global objects; babel.min.js then defines Babel on
            // this scope.
            scope = rhinoContext?.initStandardObjects()
            val inStream = MainApplication.context.assets.open("babel.min.js")
            val reader = BufferedReader(InputStreamReader(inStream, Charsets.UTF_8))

            rhinoContext?.evaluateReader(scope, reader, "babel", 1, null)
            reader.close()
        } finally {
            // The context is left once Babel is loaded; later calls enter a new one
            Context.exit()
            rhinoContext = null
        }
    }

}
