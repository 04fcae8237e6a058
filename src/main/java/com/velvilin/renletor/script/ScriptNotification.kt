/*
 * Reports a script's compile start, compile success, compile errors and runtime errors, either as
 * grouped system notifications or as in-app snackbars and toasts, and writes each message to the
 * global log. The constructor creates two notification channels and builds the runtime-error group
 * summary. It also sets showAsNotification from the calling activity and the user preference, and
 * builds the two compile summaries only when that flag ends up true. Each public method formats a
 * message and, when notifications apply, passes it to updateNotification, which posts the group
 * summary before the individual notification. Runtime errors also read a settings file to decide
 * whether to switch the script off, and forward the error to the USB socket server while it is
 * working.
 */
package com.velvilin.renletor.script

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContextWrapper
import android.content.res.Resources
import android.preference.PreferenceManager
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.velvilin.renletor.R
import com.velvilin.renletor.application.CompileActivity
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.utils.FileManager

import java.io.File

import org.json.JSONObject

/**
 * One instance serves one script name; the type of activity decides whether compile messages
 * appear as notifications, a snackbar or a toast.
 */
class ScriptNotification(
    val activity: Activity? = null,
    val scriptName: String
) {
    private val ctx: ContextWrapper = MainApplication.context

    /**
     * The hashCode of each group key is also used as the notification id of that group's summary,
     * so re-posting a summary replaces it instead of stacking.
     */
    private val STATUS_GROUP_KEY: String = "com.velvilin.renletor.notification.compile_status_group"
    private val COMPILE_ERROR_GROUP_KEY: String = "com.velvilin.renletor.notification.compile_error_group"
    private val RUNTIME_ERROR_GROUP_KEY: String = "com.velvilin.renletor.notification.runtime_error_group"

    private val resources: Resources = ctx.resources
    private var showAsNotification = true
    /**
     * Read once at construction; if the preference was never set, it counts as false.
     */
    private val allowNotification = PreferenceManager.getDefaultSharedPreferences(ctx).run {
        getBoolean("public_settings_use_notification", false)
    }

    private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(ctx)

    /**
     * These stay null until init builds them. The two compile summaries are built only in the
     * notification branch, so updateNotification's non-null assertions depend on
     * showAsNotification being true for compile groups.
     */
    private var compileErrorSummary: Notification? = null
    private var statusSummary: Notification? = null
    private var runtimeErrorSummary: Notification? = null

    init {
        NotificationChannel(
            "com.velvilin.renletor.notification.compile_status",
            resources.getString(R.string.compile_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).run notificationCompat@{
            setShowBadge(true)
            notificationManager.createNotificationChannel(this@notificationCompat)
        }

        NotificationChannel(
            "com.velvilin.renletor.notification.runtime_error",
            resources.getString(R.string.runtime_error_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).run notificationCompat@{
            setShowBadge(true)
            notificationManager.createNotificationChannel(this@notificationCompat)
        }

        // Built unconditionally because notifyRuntimeError checks allowNotification, not
        // showAsNotification, so runtime errors can be posted even when compile messages stay
        // in-app.
        runtimeErrorSummary = NotificationCompat.Builder(ctx, "com.velvilin.renletor.notification.runtime_error")
            .setContentTitle("")
            .setSmallIcon(R.drawable.ic_icon_gear)
            .setStyle(
                NotificationCompat.InboxStyle()
                    .setSummaryText("Runtime Error")
            )
            .setGroup(RUNTIME_ERROR_GROUP_KEY)
            .setGroupSummary(true)
            .build()

        // MainActivity and ScriptEditorActivity always get in-app messages, whatever the
        // preference says.
        if (activity is MainActivity || activity is ScriptEditorActivity) {
            showAsNotification = false
        } else if (allowNotification) {
            showAsNotification = true
            statusSummary = NotificationCompat.Builder(ctx, "com.velvilin.renletor.notification.compile_status").apply {
                setContentTitle("")
                setSmallIcon(R.drawable.ic_icon_gear)
                setStyle(
                    NotificationCompat.InboxStyle()
                        .setSummaryText("Compile Status")
                )
                setGroup(STATUS_GROUP_KEY)
                setGroupSummary(true)
            }.build()

            compileErrorSummary = NotificationCompat.Builder(ctx, "com.velvilin.renletor.notification.compile_status").apply {
                setContentTitle("")
                setSmallIcon(R.drawable.ic_icon_gear)
                setStyle(
                    NotificationCompat.InboxStyle()
                        .setSummaryText("Compile Error")
                )
                setGroup(COMPILE_ERROR_GROUP_KEY)
                setGroupSummary(true)
            }.build()
        } else {
            showAsNotification = false
        }
    }

    /**
     * BigTextStyle lets multi-line error text expand, while the content text fills the collapsed
     * view.
     */
    private fun buildNotification(text: String, channelId: String, groupKey: String): Notification {
        val builder = NotificationCompat.Builder(ctx, channelId)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
        builder.setContentText(text)
        builder.setGroup(groupKey)
        builder.setSmallIcon(R.drawable.ic_icon_gear)
        return builder.build()
    }

    private fun updateNotification(text: String, channelId: String, groupKey: String) {
        // Empty text posts nothing, not even the group summary.
        if (text.isEmpty()) return

        val notification = buildNotification(text, channelId, groupKey)
        // Runtime errors each get their own notification; compile notifications replace the script's previous one
        val updateId = when (groupKey) {
            // Because the current millisecond is mixed in, two runtime errors for the same script
            // normally get different ids. Two errors in the same millisecond would share an id,
            // and the second would replace the first.
            RUNTIME_ERROR_GROUP_KEY -> (scriptName + System.currentTimeMillis()).hashCode()
            else -> scriptName.hashCode()
        }

        // The summary is posted first so the child notification lands in an existing group.
        when (groupKey) {
            STATUS_GROUP_KEY -> notificationManager.notify(STATUS_GROUP_KEY.hashCode(), statusSummary!!)
            COMPILE_ERROR_GROUP_KEY -> notificationManager.notify(COMPILE_ERROR_GROUP_KEY.hashCode(), compileErrorSummary!!)
            else -> notificationManager.notify(RUNTIME_ERROR_GROUP_KEY.hashCode(), runtimeErrorSummary!!)
        }
        notificationManager.notify(updateId, notification)
    }

    fun notifyCompileError(error: String) {
        "Compile Error($scriptName)\n$error".let { notifyData ->
            if (showAsNotification) {
                LoggerCompat.appendGlobal(notifyData, 3, false)
                updateNotification(notifyData, "com.velvilin.renletor.notification.compile_status", COMPILE_ERROR_GROUP_KEY)
            } else {
                LoggerCompat.appendGlobal(notifyData, 3, true)
            }
        }
    }

    fun notifyCompileStart() {
        // The message is the resource string, a colon and the script name. In-app, a
        // CompileActivity gets a snackbar directly; any other caller gets a toast posted through
        // MainApplication.UIHandler.
        resources.getString(R.string.snackbar_compileStart).run startCompile@{
            "$this: $scriptName".let { notifyData ->
                if (showAsNotification) {
                    updateNotification(notifyData, "com.velvilin.renletor.notification.compile_status", STATUS_GROUP_KEY)
                } else {
                    if (activity is CompileActivity) {
                        activity.popupSnackbar(notifyData)
                    } else {
                        MainApplication.UIHandler.post {
                            Toast.makeText(MainApplication.context, notifyData, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Logged at level 1 whichever way the message was shown.
                LoggerCompat.appendGlobal(notifyData, 1, false)
            }
        }
    }

    /**
     * Follows the same routing as notifyCompileStart, using the compiled string instead.
     */
    fun notifyCompileSuccess() {
        resources.getString(R.string.snackbar_compiled).run {
            "$this: $scriptName".let { notifyData ->
                if (showAsNotification) {
                    updateNotification(notifyData, "com.velvilin.renletor.notification.compile_status", STATUS_GROUP_KEY)
                } else {
                    if (activity is CompileActivity) {
                        activity.popupSnackbar(notifyData)
                    } else {
                        MainApplication.UIHandler.post {
                            Toast.makeText(MainApplication.context, notifyData, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                LoggerCompat.appendGlobal(notifyData, 1, false)
            }
        }
    }

    /**
     * The notification here is gated by the argument and the preference only, independent of which
     * activity created this instance.
     */
    fun notifyRuntimeError(error: String, showNotification: Boolean) {
        "Runtime Error($scriptName)\n$error" .let { notifyData ->
            if (showNotification && allowNotification) updateNotification(notifyData, "com.velvilin.renletor.notification.runtime_error", RUNTIME_ERROR_GROUP_KEY)

            // Defaults to true, so a missing file, unparsable JSON, or a missing "option" object
            // or key all lead to the script being turned off.
            var turnOff = true
            BrivoNor(scriptName).let settings@{
                try {
                    File(it.baseFile, it.settingsFileName).let settingsFile@{ settingsFile ->
                        if (!settingsFile.exists()) return@settings
                        val settings = JSONObject(FileManager.read(settingsFile))
                        val option = settings.getJSONObject("option")
                        // For example, a file containing {"option":{"offOnRuntimeError":false}}
                        // sets turnOff to false, and the script stays on.
                        turnOff = option.getBoolean("offOnRuntimeError")
                    }
                } catch (e: Exception) {
                    // An unreadable or incomplete settings file keeps the default
                }
            }
            if (turnOff) {
                ScriptManagerCompat.putOn(scriptName, false)
            }
            // Sends {"name":"runtimeError","data":{"botName":…,"error":…}} carrying the raw error
            // text without the "Runtime Error(...)" prefix.
            if (MainApplication.usbSocketServer.isWorking) {
                JSONObject().run jsonObject@{
                    this.put("name", "runtimeError")
                    val botData = JSONObject()
                    botData.put("botName", scriptName)
                    botData.put("error", error)
                    this.put("data", botData)
                    val data = this.toString()
                    MainApplication.usbSocketServer.send(data)
                }
            }
            // Every runtime error is logged at level 3 after the other steps, whether or not a
            // notification was posted.
            LoggerCompat.appendGlobal(notifyData, 3, true)
        }
    }
}
