/*
 * Gathers the app's shared string constants and a few paths built from the application context.
 * The const values are inlined at compile time. The other companion members are built together, in
 * declaration order, the first time any of them is read, so MainApplication.context must be ready
 * by then. The nested Pref, Permission and Billing classes group further keys, so callers write
 * forms such as SharedVar.Pref.BASE_PATH.
 */
package com.velvilin.renletor.utils

import android.content.Context.MODE_PRIVATE
import android.os.Environment
import android.webkit.WebSettings
import com.velvilin.renletor.application.MainApplication
import java.io.File

class SharedVar {
    companion object {
        /**
         * Format of a bot's main script file name.
         */
        const val MAIN_JS = "%s.js"
        const val INDEX_JS = "index.js"
        const val PACKAGE_JSON_FILENAME = "package.json"
        const val DEBUG_ROOM_DATA_FILENAME = "data.json"
        const val DEBUG_ROOM_LONG_MSG_FOLDER = "message"
        const val BOT_JSON_FILENAME = "bot.json"
        const val BOT_JSON_FINE = "fine"
        const val PROFILE_BOT_FILENAME = "profile_bot.png"
        const val PROFILE_USER_FILENAME = "profile_user.png"

        /**
         * All action strings share one prefix and differ only in their last segment. Each value
         * must stay unique, because two constants holding the same string could not be told apart
         * by code that matches on them.
         */
        const val ACTION_UPDATE_NOTIFICATION = "com.velvilin.renletor.action_update_notification"
        const val ACTION_APPEND_LOCAL_LOG = "com.velvilin.renletor.action_append_local_log"
        const val ACTION_APPEND_GLOBAL_LOG = "com.velvilin.renletor.action_append_global_log"
        const val ACTION_CLEAR_LOCAL_LOG = "com.velvilin.renletor.action_clear_local_log"
        const val ACTION_CLEAR_GLOBAL_LOG = "com.velvilin.renletor.action_clear_global_log"
        const val ACTION_START_SERVICE = "com.velvilin.renletor.action_start_service"
        const val ACTION_STOP_SERVICE = "com.velvilin.renletor.action_stop_service"
        const val ACTION_MAIN_SWITCH_VALUE = "com.velvilin.renletor.action_main_switch_value"
        const val ACTION_COMPILE_STATE_CHANGED = "com.velvilin.renletor.action_compile_state_changed"
        const val ACTION_UPDATE_SCRIPT_POWER = "com.velvilin.renletor.action_update_script_power"
        const val ACTION_REMOVE_SCRIPT = "com.velvilin.renletor.action_remove_script"
        const val ACTION_UPDATE_DEBUG_ROOM = "com.velvilin.renletor.action_update_debug_room"
        const val ACTION_RECREATE_MAIN = "com.velvilin.renletor.action_recreate_main"

        /**
         * The channel id strings follow the same pattern and differ only in their last segment.
         */
        const val SERVICE_NOTIFICATION_CHANNEL_ID = "com.velvilin.renletor.notification.foreground_service"
        const val COMPILE_NOTIFICATION_CHANNEL_ID = "com.velvilin.renletor.notification.compile_status"
        const val RUNTIME_ERROR_NOTIFICATION_CHANNEL_ID =
            "com.velvilin.renletor.notification.runtime_error"

        const val DEBUG_ROOM_DEFAULT_SENDER = "DEBUG SENDER"
        const val DEBUG_ROOM_DEFAULT_ROOMNAME = "DEBUG ROOM"

        /*
            application constants (actually something like storing on SharedPreferences so not a constant)
         */
        val defaultMessengers: Array<String> = arrayOf(
            "com.kakao.talk",
            "com.whatsapp",
            "com.whatsapp.w4b",
            "com.facebook.mlite",
            "com.facebook.orca"
        )
        /**
         * A fixed string with no device-specific part, unlike RENLETOR_AGENT, which puts the
         * default WebView user agent in front of its suffix.
         */
        val RENLETOR_PRIVATE_AGENT = "RenleTor/0.7.38a (Private-release; 99)"

        /**
         * Exposed as a static getter for Java callers. Built once; if WebSettings returns null it
         * falls back to the http.agent system property, then the RenleTor suffix is appended.
         */
        @JvmStatic
        val RENLETOR_AGENT = "${WebSettings.getDefaultUserAgent(MainApplication.context) ?: System.getProperty("http.agent")} RenleTor/0.7.38a (release; 99)"

        /**
         * A getter, so it follows later reassignments of baseFile. Example: base /sdcard/renletor
         * gives /sdcard/renletor/Bots.
         */
        val botsPath get() = baseFile.absolutePath + File.separator + "Bots"
        /**
         * Built once from the app-specific external files directory. getExternalFilesDir returns
         * null when that storage is unavailable, and File(null, "modules") then gives the relative
         * path "modules".
         */
        val babelModulesFolder: File =
            File(MainApplication.context.getExternalFilesDir(null), "modules")

        /**
         * Reads the path stored under Pref.BASE_PATH in publicSettings. When none is stored, it
         * uses "renletor" under external storage.
         */
        var baseFile: File =
            File(
                MainApplication.context.getSharedPreferences(Pref.PUBLIC_SETTINGS, MODE_PRIVATE)
                    .getString(
                        Pref.BASE_PATH,
                        null
                    )
                    ?: File(Environment.getExternalStorageDirectory().absoluteFile, "renletor").absolutePath
            ).apply {
                // These calls only change permission bits on a file that already exists. Their
                // return values are ignored, so a missing folder stays missing and no error is
                // raised here.
                setWritable(true); setReadable(true)
            }

        /**
         * Computed once from the initial baseFile. Unlike botsPath, it keeps the old location when
         * baseFile is reassigned and has to be set again by hand. For example, a base of
         * /sdcard/renletor gives /sdcard/renletor/global_modules.
         */
        var globalModulesFolder: File = File(baseFile, "global_modules")

    }

    /**
     * The companion object is itself named Pref, so keys read as SharedVar.Pref.KEY.
     * PUBLIC_SETTINGS and BASE_PATH are the two that baseFile uses to look up its stored path.
     */
    class Pref {
        companion object Pref {
            /*
                preference files and base path
             */
            const val PUBLIC_SETTINGS = "publicSettings"
            const val SCRIPT_SETTINGS = "brivoNor"
            /**
             * Renaming this value, or PUBLIC_SETTINGS, makes baseFile miss any path stored earlier
             * and fall back to the default folder.
             */
            const val BASE_PATH = "baseFile"

            /*
                settings
             */
            const val SCRIPT_POWER = "scriptPower"
            const val CACHED_SETTINGS = "cachedSettings"
            const val DEBUG_ROOM_SENDER = "sender"
            const val DEBUG_ROOM_NAME = "name"
            const val DEBUG_ROOM_PACKAGE_NAME = "packageName"
            const val DEBUG_ROOM_IS_GROUP_CHAT = "isGroupChat"

            const val DEBUG_ROOM_CHANNEL_ID = "channelId"

            /*
                editors
             */
            const val EDITOR_LAST_SELECTION = "editorLastSelection"
            const val EDITOR_COLLECT_ERRORS = "editorCollectErrors"
            const val EDITOR_COLLECT_WARNINGS = "editorCollectWarnings"

            /*
                ui stuff
             */
            const val LAST_COMPILE_SUCCESS = "lastCompileSuccess"
            const val ABOUT_YOUR_PERSONAL_INFORMATION_SHOWN =
                "aboutYourPersonalInformationShown"
            const val ACTIVATION = "activation"
            const val THEME = "theme"
            const val DEBUG_ROOM = "debugRoom"
            const val LOGGER_SCROLL_STATE = "loggerScrollState"
            const val SCROLL_STATE = "scrollState"
            const val PACKAGE_NOTIFICATION_TYPE_IS_CUSTOM = "packageNotificationTypeIsCustom"
            const val PACKAGE_NOTIFICATION_TYPE = "packageNotificationType"
            const val PACKAGE_NOTIFICATION_TYPE_NAME = "packageNotificationTypeName"
            const val TARGET_MESSENGERS = "targetMessengers"
            const val SHOW_USER_PROFILE_IMAGE = "showUserProfileImage"
            const val SHOW_BOT_PROFILE_IMAGE = "showBotProfileImage"
            const val SHOW_BOT_NAME = "showBotName"
            const val OPTIMIZATION = "optimization"

            const val SOCKET_PORT_NUMBER = "socketPortNumber"
            const val SOCKET_CONNECTION_SWITCH = "socketConnectionSwitch"

            const val NOTI_READ_ALERT_NEVER_SEE_AGAIN = "notiReadAlertNeverSeeAgain"
            const val USE_LEGACY_API = "useLegacyAPI"
            const val OFF_ON_RUNTIME_ERROR = "offOnRuntimeError"
        }
    }

    class Permission {
        companion object {
            const val CHANGE_THEME_WITH_REFRESH =
                "com.velvilin.renletor.permission.CHANGE_THEME_WITH_REFRESH"
        }
    }

    class Billing {
        companion object {
            const val DONATION = "donation"
            const val REMOVE_ADS = "remove_ads"
        }
    }
}
