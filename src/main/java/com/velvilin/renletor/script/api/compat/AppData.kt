/*
 * Exposes one shared-preferences file, "sharedbotdata", to scripts as static AppData functions
 * that store and read booleans, ints and strings by key. Every function looks the preferences up
 * again from the application context on each call, so no state is kept in the object and every
 * AppData caller shares the same store. Writes go through an editor finished with apply(), which
 * updates the in-memory values at once and saves to disk in the background. Each reader takes a
 * default that is returned when the key is absent.
 */
package com.velvilin.renletor.script.api.compat

import android.content.Context
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.script.api.ScriptApi
import com.velvilin.renletor.script.api.ScriptApiType
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSStaticFunction

@ScriptApi(name = "AppData", type = ScriptApiType.COMMON)
class AppData : ScriptableObject() {
    override fun getClassName() = "AppData"

    companion object {
        @JSStaticFunction
        @JvmStatic
        fun clear() {
            // Empties the whole shared file, so every key written through any AppData call is
            // lost, not only the caller's own keys.
            MainApplication.context
                .getSharedPreferences("sharedbotdata", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        }

        @JSStaticFunction
        @JvmStatic
        fun remove(key: String) {
            MainApplication.context
                .getSharedPreferences("sharedbotdata", Context.MODE_PRIVATE)
                .edit()
                .remove(key)
                .apply()
        }

        @JSStaticFunction
        @JvmStatic
        fun putBoolean(key: String, bool: Boolean) {
            MainApplication.context
                .getSharedPreferences("sharedbotdata", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, bool)
                .apply()
        }

        @JSStaticFunction
        @JvmStatic
        fun putInt(key: String, integer: Int) {
            MainApplication.context
                .getSharedPreferences("sharedbotdata", Context.MODE_PRIVATE)
                .edit()
                .putInt(key, integer)
                .apply()
        }

        @JSStaticFunction
        @JvmStatic
        fun putString(key: String, string: String) {
            MainApplication.context
                .getSharedPreferences("sharedbotdata", Context.MODE_PRIVATE)
                .edit()
                .putString(key, string)
                .apply()
        }

        /**
         * Reading a key stored with another type, for example getBoolean on a key set by putInt,
         * makes SharedPreferences throw ClassCastException instead of returning the default.
         */
        @JSStaticFunction
        @JvmStatic
        fun getBoolean(key: String, defaultValue: Boolean): Boolean =
            MainApplication.context
                .getSharedPreferences("sharedbotdata", Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue)

        @JSStaticFunction
        @JvmStatic
        fun getInt(key: String, defaultValue: Int): Int =
            MainApplication.context
                .getSharedPreferences("sharedbotdata", Context.MODE_PRIVATE)
                .getInt(key, defaultValue)

        /**
         * defaultValue is returned only when the key is missing; a key that exists yields its
         * stored string.
         */
        @JSStaticFunction
        @JvmStatic
        fun getString(key: String, defaultValue: String): String? =
            MainApplication.context
                .getSharedPreferences("sharedbotdata", Context.MODE_PRIVATE)
                .getString(key, defaultValue)
    }
}
