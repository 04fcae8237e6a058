/*
 * Robolectric tests that walk the app's first start. They cover the application's crash handler
 * and shortcuts, the crash log, and the splash screen's routes to the bot list: with a saved base
 * folder, after all-files access is granted, with the default folder, or with one made in the
 * directory selector. They also cover the lock pad and the error and sandbox screens. Each test
 * starts from Bots.grantAccesses, builds activities directly and then reads the next started
 * activity, the result or the preferences through shadows. Screen statics and
 * ScriptManagerCompat.scriptContainer persist between tests in this JVM, so a test that changes
 * them restores them.
 */
package com.velvilin.renletor.start

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.runtime.CrashHandler
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.CrashLogActivity
import com.velvilin.renletor.application.activity.DirectorySelectorActivity
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.activity.SplashActivity
import com.velvilin.renletor.application.activity.UncaughtExceptionActivity
import com.velvilin.renletor.application.activity.lockscreen.LockActivity
import com.velvilin.renletor.application.activity.sandbox.Page
import com.velvilin.renletor.application.activity.sandbox.SandBoxActivity
import com.velvilin.renletor.script.ScriptContainer
import com.velvilin.renletor.script.ScriptManagerCompat
import com.google.android.material.tabs.TabLayout
import com.velvilin.renletor.start.Bots.app
import com.velvilin.renletor.start.Bots.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.runner.RunWith
import org.mozilla.javascript.EvaluatorException
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartPathTest {
    /**
     * Runs before every test, since Robolectric gives each test a fresh application and fresh
     * preferences.
     */
    @Before
    fun setUp() = Bots.grantAccesses()

    @Test
    fun applicationStartsWholeWithCrashHandlerAndShortcuts() {
        // The application was created before the test body runs, so this shows the handler is
        // installed at start.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        val ids = app.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.map { it.id }
        // Compared as sets, so the order of the shortcuts does not matter, but all three ids must
        // be present and no others.
        assertEquals(setOf("bot_start", "bot_stop", "bot_reload"), ids.toSet())
    }

    @Test
    fun crashIsLoggedAndShownByCrashLogActivity() {
        // An empty base folder with no bots gives the crash log a place; the log is read from
        // inside it below.
        val base = Bots.baseWith()
        var forwarded: Throwable? = null
        // Captures whatever the handler passes on, instead of letting the crash reach the
        // platform's handler and end the test run.
        MainApplication.androidDefaultUEH = Thread.UncaughtExceptionHandler { _, e -> forwarded = e }
        val crash = IllegalStateException("boom at start")
        // Called directly on the test thread, so no thread really dies.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertTrue(File(base, "FATAL_ERROR_LOG.log").readText().contains("boom at start"))
        assertEquals(crash, forwarded)
        val log = Robolectric.buildActivity(CrashLogActivity::class.java).setup().get()
        assertTrue(log.findViewById<TextView>(R.id.crash_log)!!.text.contains("boom at start"))
        // a bot's uncaught script error is that bot's runtime error, and the app goes on: nothing is forwarded.
        // The platform starts the manifest's providers with the process; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        // With notifications on, the script error is shown as a notification, which is what the
        // check below reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("public_settings_use_notification", true).commit()
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), EvaluatorException("bad listener", "hello", 1))
        val texts = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }
        assertTrue(texts.any { it.startsWith("Runtime Error(hello)") && it.contains("bad listener") })
        assertEquals(crash, forwarded)
    }

    @Test
    fun splashWithBaseFolderOpensTheBotList() {
        Bots.baseWith("hello")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash leaves through posted or delayed work, so the looper must run before the next
        // started activity is read.
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashWaitsForAllFilesAccessThenGoesOn() {
        Bots.baseWith()
        // grantAccesses had granted the access; revoking it here makes the splash ask for it.
        Bots.allFilesAccess(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The positive button of the splash's access dialog leads to the system settings screen,
        // checked by its action.
        Bots.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(splash).nextStartedActivity.action)
        Bots.allFilesAccess(true)
        // No click follows the grant, so the splash must notice the access on its own within this
        // idle. The settings intent was already taken from the queue, so the next one read is the
        // bot list.
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashOffersTheDefaultBaseFolder() {
        // No base folder is saved here, so the splash asks for one.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The negative button takes the default folder; the !! below fails the test if no baseFile
        // was saved.
        Bots.latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val base = app.getSharedPreferences("publicSettings", Activity.MODE_PRIVATE).getString("baseFile", null)!!
        assertTrue(File(base, "Bots").isDirectory)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun directorySelectorMakesAndPicksTheBaseFolder() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Bots.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Robolectric does not run the started activity, so the request is read and the selector
        // is built by hand with the same intent.
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(SplashActivity.flagDirectorySelector, request.requestCode)

        val selector = Robolectric.buildActivity(DirectorySelectorActivity::class.java, request.intent).setup().get()
        selector.binding.btnNewFolder.performClick()
        val dialog = Bots.latestDialog()
        // The first EditText in the dialog's view tree is the name of the new folder.
        Bots.first(dialog.window!!.decorView, EditText::class.java)!!.setText("bots here")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val made = File(selector.sdcard, "bots here")
        assertTrue(made.isDirectory)
        // Moves the selector into the new folder, so the select button picks it rather than its
        // parent.
        selector.adapter.visitDirectory(made)
        selector.binding.btnSelect.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        val result = shadowOf(selector).resultIntent
        assertEquals(made, result.getSerializableExtra("directory"))

        // Robolectric does not route results between hand-built activities, so the selector's
        // result is delivered to the splash here.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, result)
        idle()
        // The saved path is the absolute one, and the splash made a Bots folder inside it.
        assertEquals(made.absolutePath, app.getSharedPreferences("publicSettings", Activity.MODE_PRIVATE).getString("baseFile", null))
        assertTrue(File(made, "Bots").isDirectory)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun lockPadUnlocksWithTheStoredPin() {
        // The PIN is kept as a plain string in publicSettings.
        app.getSharedPreferences("publicSettings", Activity.MODE_PRIVATE).edit().putString("lock_password", "4321").commit()
        val lock = Robolectric.buildActivity(LockActivity::class.java, Intent().putExtra("main", false)).setup().get()
        // Presses each digit button in order, then OK.
        fun enter(vararg ids: Int) {
            for (id in ids) lock.findViewById<android.view.View>(id)!!.performClick()
            lock.findViewById<android.view.View>(R.id.btn_ok)!!.performClick()
        }
        // The same digits in the wrong order leave the lock screen open.
        enter(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4)
        assertFalse(lock.isFinishing)
        enter(R.id.btn_4, R.id.btn_3, R.id.btn_2, R.id.btn_1)
        assertTrue(lock.isFinishing)
        // grantAccesses set this flag, so a false here shows that unlocking clears it.
        assertFalse(MainActivity.lock)
        assertEquals(SplashActivity::class.java.name, shadowOf(lock).nextStartedActivity.component!!.className)
    }

    @Test
    fun errorScreensOpenFromTheirEntries() {
        // RuntimeException is Serializable, so it travels in the intent as an extra.
        val trace = Robolectric.buildActivity(
            UncaughtExceptionActivity::class.java, Intent().putExtra("throwable", RuntimeException("shown trace"))
        ).setup().get()
        assertTrue(trace.binding.uncaughtErrorTxt.text.contains("shown trace"))
        // Registering one empty container makes sure at least one tab exists; the finally block
        // removes it so later tests do not see it.
        ScriptManagerCompat.scriptContainer["tabbed"] = ScriptContainer()
        try {
            // visible() attaches the window, so the tabs and pages are laid out before they are
            // counted.
            val sandBox = Robolectric.buildActivity(SandBoxActivity::class.java).setup().visible().get()
            idle()
            // one tab per loaded bot; other tests' bots stay loaded in this JVM
            assertEquals(ScriptManagerCompat.scriptContainer.size, sandBox.findViewById<TabLayout>(R.id.tabs)!!.tabCount)
            assertTrue(sandBox.supportFragmentManager.fragments.all { it is Page })
        } finally {
            ScriptManagerCompat.scriptContainer.remove("tabbed")
        }
    }
}
