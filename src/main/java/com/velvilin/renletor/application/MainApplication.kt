/*
 * Sets up process-wide state when the app starts and holds shared helpers in the companion object.
 * onCreate configures the ads SDK, may start the USB socket server, stores the application as the
 * shared context, registers the screenshot guard, starts a timer that calls each script's onTick,
 * publishes three launcher shortcuts and installs the crash handler last. The companion also shows
 * dialogs, picks the theme from preferences, creates the base folders and restarts the process
 * after a delay. context, and babelConverter which is built from it, can be used only after
 * onCreate has assigned context.
 */
package com.velvilin.renletor.application

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.preference.PreferenceManager
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import app.runtime.CrashHandler

import com.google.android.gms.ads.MobileAds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.application.shortcut.Reload
import com.velvilin.renletor.application.shortcut.Start
import com.velvilin.renletor.application.shortcut.Stop
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.babel.BabelConverter
import com.velvilin.renletor.utils.SharedVar
import com.velvilin.renletor.utils.ThemeChanged

import java.io.File
import java.io.FileNotFoundException
import java.util.Timer
import java.util.TimerTask

class MainApplication : Application() {

    companion object {

        fun showDialog(
            dialog: Dialog? = null,
            alert: AlertDialog? = null,
            builder: MaterialAlertDialogBuilder? = null,
            alertX: androidx.appcompat.app.AlertDialog? = null,
            builderX: MaterialAlertDialogBuilder? = null
        ) {
            // The first non-null argument wins, in parameter order; builders are turned into
            // dialogs only when reached. If every argument is null, nothing is shown.
            val d = dialog ?: alert ?: builder?.create() ?: alertX
            ?: builderX?.create()
            if (d != null) {
                // The window type is set before show(), while the window is not yet attached.
                d.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
                d.show()
            }
        }

        fun showDialogs(
            dialog: Array<Dialog?>? = null,
            alert: Array<AlertDialog?>? = null,
            builder: Array<MaterialAlertDialogBuilder?>? = null,
            alertX: Array<androidx.appcompat.app.AlertDialog?>? = null,
            builderX: Array<MaterialAlertDialogBuilder?>? = null
        ) {
            (dialog ?: alert ?: builder?.map { it?.create() }?.toTypedArray()
            ?: alertX ?: builderX?.map { it?.create() }?.toTypedArray()
            )?.apply { for (dialog in this) showDialog(dialog) }
        }

        private fun createShortcut(
            application: MainApplication,
            id: String,
            labelRes: Int,
            iconRes: Int,
            targetActivity: Class<*>
        ): ShortcutInfo.Builder {
            val sb = ShortcutInfo.Builder(application, id)
            // The string array must have at least two entries: index 0 is the short label and
            // index 1 is the long label.
            val labels = application.resources.getStringArray(labelRes)
            sb.setShortLabel(labels[0])
            sb.setLongLabel(labels[1])
            sb.setIcon(Icon.createWithResource(application, iconRes))
            val start = Intent(application, targetActivity)
            start.action = Intent.ACTION_VIEW
            // The intent starts a new task because the shortcut launches from outside any existing
            // task of the app.
            start.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            sb.setIntent(start)
            // The builder is returned unbuilt; onCreate builds it while setting the dynamic
            // shortcuts.
            return sb
        }

        fun applicationRestart(ctx: Activity) {
            // Without an AlarmManager the method returns before finishing anything, so the app
            // keeps running.
            val alarmHelper = ContextCompat.getSystemService(ctx, AlarmManager::class.java) ?: return

            // The activity is relaunched one second from now, which gives the process time to die
            // first.
            val ms = System.currentTimeMillis() + 1000

            ctx.intent.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The alarm must be set before killProcess, because nothing after that call runs.
                alarmHelper.set(
                    AlarmManager.RTC, ms, PendingIntent.getActivity(
                        ctx,
                        0,
                        this,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }

            ctx.moveTaskToBack(true)
            ctx.finish()
            Process.killProcess(Process.myPid())
        }

        /**
         * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var context: ContextWrapper
            private set

        lateinit var androidDefaultUEH: Thread.UncaughtExceptionHandler

        inline fun <T : ThemeChanged> loadTheme(ctx: Context, block: T? = null): Int {
            val themeS = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString("public_settings_theme", "")

            // An empty, null or unknown value gives AppTheme_DarkActionBar.
            val themeName = when (themeS) {
                "Miku" -> R.style.MikuTheme_NoActionBar
                "Light" -> R.style.BrightTheme_NoActionBar
                "Dark" -> R.style.AppTheme_DarkActionBar
                "Black" -> R.style.BlackTheme_NoActionBar
                "Past" -> R.style.PastTheme_NoActionBar
                "Yellow" -> R.style.YellowTheme_NoActionBar
                "" -> R.style.AppTheme_DarkActionBar
                else -> R.style.AppTheme_DarkActionBar
            }

            ctx.setTheme(themeName)
            // The callback gets the stored name with one trailing parenthesised part and
            // surrounding spaces removed, so "Past (old)" becomes "Past". If the preference is
            // null, the callback gets null.
            block?.onThemeChanged(themeS?.replace(Regex("\\(.+?\\)$"), "")?.trim(), themeName)
            return themeName
        }

        fun buildFilesystem(baseFile: File) {
            baseFile.mkdirs()
            baseFile.setWritable(true)
            baseFile.setReadable(true)

            // baseFile is stored before the subfolders are created, so every path resolved after
            // this point refers to the new base.
            SharedVar.baseFile = baseFile
            File(SharedVar.baseFile, "global_modules").also {
                it.mkdirs()
                SharedVar.globalModulesFolder = it
            }
            File(SharedVar.botsPath).mkdirs()

        }


        /**
         * The converter is only created on first access, and it needs context to be set by then.
         */
        var babelConverter: Lazy<BabelConverter> = lazy { BabelConverter(context) }
        val usbSocketServer by lazy { UsbSocketServer() }

        /**
         * The timer's thread is a daemon, so it does not keep the JVM alive.
         */
        val tickTimer = Timer("tick", true)

        /**
         * Used as the timer's initial delay in milliseconds. The repeat period is passed
         * separately as 1.
         */
        const val tick = 20L

        /**
         * Work posted here runs on the main thread.
         */
        val UIHandler = Handler(Looper.getMainLooper())

    }

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this)
        MobileAds.getRequestConfiguration()

            .toBuilder()

            .setTestDeviceIds(
                arrayListOf(
                    "B3EEABB8EE11C2BE770B684D95219ECB",
                    "762CD4A9961CA4BD59E861767C096C47",
                    "0A28A1D3437D21AD6FAC88A1200F4CAE"
                )
            )

            .build().also {
                MobileAds.setRequestConfiguration(it)
            }

        getSharedPreferences("publicSettings", MODE_PRIVATE).let {
            if (it.getBoolean("socketConnectionSwitch", false)) {
                try {
                    // The port defaults to 9500 when none is stored.
                    usbSocketServer.start(it.getInt("socketPortNumber", 9500))
                } catch (e: Exception) {
                    Toast.makeText(
                        this,
                        "Socket Connection is turned off due to an unexpected error",
                        Toast.LENGTH_LONG
                    )
                        .show()
                    // The switch is saved as off, so later launches do not retry a failing start.
                    it.edit().putBoolean("socketConnectionSwitch", false).apply()
                    e.printStackTrace()
                }
            }
        }

        // Raises both the Linux priority and the Java priority of the thread running onCreate.
        Process.setThreadPriority(Process.myTid(), -1)
        Thread.currentThread().priority = Thread.MAX_PRIORITY
        // context must be set before ScreenshotGuard is registered, because its lazy preferences
        // read context when the first activity is created.
        context = this

        registerActivityLifecycleCallbacks(ScreenshotGuard)

        // Logging happens only once a base folder has been configured. A missing log file is
        // ignored so that startup goes on.
        if (getSharedPreferences("publicSettings", MODE_PRIVATE).getString("baseFile", null) != null) {
            try {
                LoggerCompat.appendGlobal(
                    getString(R.string.app_log_app_start),
                    1,
                    false
                )
            } catch (e: FileNotFoundException) {
            }
        }

        // Snapshot of the scripts. The timer refreshes it on every run and keeps the last good
        // copy if reading the container fails.
        var currentScripts = ScriptManagerCompat.scriptContainer.values.toList()

        tickTimer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    currentScripts = ScriptManagerCompat.scriptContainer.values.toList()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // A Rhino context is entered for each tick and always exited in finally, even if a
                // script call throws.
                val ctx = org.mozilla.javascript.Context.enter()
                try {
                    for (i in currentScripts) {
                        // The count is raised before the call, so the first onTick gets 1. A
                        // failing script is logged and the remaining scripts still run.
                        i.tickCount++
                        try {
                            // The script's scope serves as both the scope and the this object.
                            i.onTick?.call(ctx, i.scope, i.scope, arrayOf(i.tickCount))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } finally {
                    org.mozilla.javascript.Context.exit()
                }
            }
        }, tick, 1)


        /**
         * Build shortcuts
         */
        val start = createShortcut(
            this,
            "bot_start",
            R.array.shortcut_bot_start,
            R.drawable.ic_play_arrow_black_24dp,
            Start::class.java
        )
        val stop = createShortcut(
            this,
            "bot_stop",
            R.array.shortcut_bot_stop,
            R.drawable.ic_stop_black_24dp,
            Stop::class.java
        )
        val reload = createShortcut(
            this,
            "bot_reload",
            R.array.shortcut_bot_reload,
            R.drawable.ic_refresh_black_24dp,
            Reload::class.java
        )

        // Replaces the whole dynamic shortcut set on each launch. This step is skipped if
        // ShortcutManager is unavailable.
        getSystemService(ShortcutManager::class.java)?.dynamicShortcuts =
            listOf(start, stop, reload).map { it.build() }

        // The previous handler is captured first; CrashHandler writes the crash log and then
        // passes every uncaught exception to it.
        androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
    }

    override fun onTerminate() {
        super.onTerminate()
        // Mirrors the start log in onCreate, with the same guard on the base folder and the same
        // ignored missing file.
        if (getSharedPreferences("publicSettings", MODE_PRIVATE).getString("baseFile", null) != null) {
            try {
                LoggerCompat.appendGlobal(
                    getString(R.string.app_log_app_terminated),
                    1,
                    false
                )
            } catch (e: FileNotFoundException) {
            }
        }
    }

}
