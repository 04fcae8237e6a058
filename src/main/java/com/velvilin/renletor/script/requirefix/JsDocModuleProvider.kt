/*
 * Finds CommonJS module sources on disk for Rhino's require, using a Node-style lookup.
 * loadFromUri turns the URI's path into a File, and resolveModule picks a strategy from there. A
 * directory is loaded through the "main" entry of its package.json or through its index.js. An
 * existing file is loaded as it is; otherwise ".js" and then ".json" are appended. Every file that
 * is found goes to the inherited loadFromActualUri, with base and validator passed through
 * unchanged.
 */
package com.velvilin.renletor.script.requirefix

import android.util.Log

import java.io.File
import java.net.URI

import org.json.JSONObject
import org.mozilla.javascript.commonjs.module.provider.ModuleSource
import org.mozilla.javascript.commonjs.module.provider.UrlModuleSourceProvider

class JsDocModuleProvider(privilegedUris: Iterable<URI>, fallbackUris: Iterable<URI>) :
    UrlModuleSourceProvider(privilegedUris, fallbackUris) {
    companion object {
        private const val MODULE_INDEX = "index.js"
        private const val PACKAGE_FILE = "package.json"
        private val JS_EXTENSIONS = listOf(".js", ".json")
    }

    /**
     * "main" is resolved against dir; it may name a file directly or a folder holding index.js.
     * The early null return happens only when package.json could not be parsed.
     */
    private fun getMainFromPackage(packageFile: File, dir: File): File? {
        val pkgJson = parsePackageFile(packageFile)
        val mainPath = pkgJson?.optString("main") ?: return null
        val mainFile = File(dir, mainPath)
        return when {
            mainFile.isFile -> mainFile
            File(mainFile, MODULE_INDEX).exists() -> File(mainFile, MODULE_INDEX)
            else -> null
        }
    }

    private fun loadAsDirectory(dir: File, base: URI?, validator: Any?): ModuleSource? {
        val pkgFile = File(dir, PACKAGE_FILE)
        if (pkgFile.exists()) {
            // If "main" leads nowhere, lookup falls through to dir/index.js instead of failing.
            val mainFile = getMainFromPackage(pkgFile, dir)
            if (mainFile != null) {
                return loadAsFile(mainFile, base, validator)
            }
        }
        return when {
            File(dir, MODULE_INDEX).exists() -> {
                loadFromActualUri(File(dir, MODULE_INDEX).toURI(), base, validator)
            }
            else -> null
        }
    }

    private fun loadAsFile(file: File, base: URI?, validator: Any?): ModuleSource? {
        println(file)
        return if (file.exists()) {
            loadFromActualUri(file.toURI(), base, validator)
        } else {
            null
        }
    }

    private fun loadAsFileWithExtensions(file: File, base: URI?, validator: Any?): ModuleSource? {
        // The list order decides ties: for "a" with both a.js and a.json present, a.js is loaded.
        for (ext in JS_EXTENSIONS) {
            val testFile = File("${file.path}$ext")
            if (testFile.exists()) {
                return loadFromActualUri(testFile.toURI(), base, validator)
            }
        }
        return null
    }

    private fun parsePackageFile(packageFile: File): JSONObject? {
        // Any read or parse error is logged and gives null, so the directory falls back to its
        // index.js.
        val pkg = try {
            JSONObject(packageFile.readText())
        } catch (e: Exception) {
            Log.e("JsDocModuleProvider", "Error parsing package.json", e)
            return null
        }
        return pkg
    }

    private fun resolveModule(file: File, base: URI?, validator: Any?): ModuleSource? =
        when {
            // Directories are checked first because exists() is also true for them.
            file.isDirectory -> loadAsDirectory(file, base, validator)
            file.exists() -> loadAsFile(file, base, validator)
            else -> loadAsFileWithExtensions(file, base, validator)
        }

    public override fun loadFromUri(
        uri: URI?,
        base: URI?,
        validator: Any?,
    ): ModuleSource? =
        uri?.path?.let { File(it) }?.let { resolveModule(it, base, validator) }

}
