/*
 * Robolectric tests drive the per-bot settings screen against a temporary bot folder and check
 * what each action leaves on disk and in the started intents. setUp points SharedVar.baseFile at a
 * fresh temporary folder and writes a bot named "hello" whose bot.json holds main, apiLevel 1 and
 * scriptPower true. It also installs one messenger package with an icon and commits
 * "dev_mode_use_babel" as true. Each test then calls open() to build the activity and fetch its
 * fragment tagged "main". option() rereads bot.json on every call, so assertions see what the
 * screen wrote. Tests whose work runs on other threads poll with waitUntil rather than only
 * draining the main looper.
 */
package com.velvilin.renletor.settings

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager
import androidx.preference.SeekBarPreference
import com.velvilin.renletor.application.activity.settings.BrivoNorActivity
import com.velvilin.renletor.application.activity.settings.BrivoNorFragment
import com.velvilin.renletor.script.BotFixtures.waitUntil
import com.velvilin.renletor.utils.SharedVar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BrivoNorTest {
    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterwards, so bots
     * written by one test cannot show up in the next.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var folder: File

    /**
     * Runs every task queued on the paused main looper, so work that a click posts has finished
     * before the assertions run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Parses bot.json afresh and returns its "option" object; it throws if the file is missing or
     * only partly written, which the shutdown test absorbs with runCatching.
     */
    private fun option() = JSONObject(File(folder, "bot.json").readText()).getJSONObject("option")

    @Before fun setUp() {
        SharedVar.baseFile = tmp.newFolder("renletor")
        // SharedVar.botsPath is read only after baseFile is set, so the bot folder lands inside
        // the temporary tree.
        folder = File(SharedVar.botsPath, "hello").apply { mkdirs() }
        File(folder, "hello.js").writeText("function response() {}")
        File(folder, "bot.json").writeText("{\"main\": \"hello.js\", \"option\": {\"apiLevel\": 1, \"scriptPower\": true}}")
        // Installs a package so the targetMessengers category has at least one entry, which the
        // first test reaches with getPreference(0).
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.kakao.talk"
            applicationInfo = ApplicationInfo().apply { packageName = "com.kakao.talk"; name = "KakaoTalk" }
        })
        shadowOf(app.packageManager).setApplicationIcon("com.kakao.talk", ColorDrawable(0))
        // commit() writes synchronously, so the value is already stored before any activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dev_mode_use_babel", true).commit()
    }

    private fun open(): Pair<BrivoNorActivity, BrivoNorFragment> {
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // drains posted work so the fragment's preferences exist before they are looked up.
        val activity = Robolectric.buildActivity(BrivoNorActivity::class.java,
            Intent(app, BrivoNorActivity::class.java).putExtra("scriptName", "hello")).setup().get()
        idle()
        // The cast throws if the fragment under the tag "main" is not a BrivoNorFragment.
        return activity to activity.supportFragmentManager.findFragmentByTag("main") as BrivoNorFragment
    }

    @Test
    fun eachOptionIsWrittenUnderOptionInBotJson() {
        val (_, fragment) = open()
        // Each key is clicked exactly once, so each stored value below is a single toggle away
        // from the screen's starting state; the keys are stored in bot.json under other names,
        // e.g. off_on_runtime_error as offOnRuntimeError.
        for (key in listOf("useUnifiedParams", "ignoreApiOff", "backup_db_on_delete", "off_on_runtime_error", "use_babel", "use_legacy_api")) {
            fragment.findPreference<Preference>(key)!!.performClick()
        }
        // callChangeListener runs the listener without moving the slider; for an input of 3 the
        // assertion below expects optimization to be stored as 2.
        fragment.findPreference<SeekBarPreference>("script_optimization")!!.callChangeListener(3)
        // Clicking the first messenger entry unchecks it, so its entry under targetMessengers
        // becomes false.
        fragment.findPreference<PreferenceCategory>("targetMessengers")!!.getPreference(0).performClick()

        val option = option()
        // bot.json had no useUnifiedParams: shown off, as the engine reads it, so the click turns it on.
        assertEquals(true, option.get("useUnifiedParams"))
        assertEquals(true, option.get("ignoreApiOff"))
        assertEquals(false, option.get("backupDBOnDelete"))
        assertEquals(false, option.get("offOnRuntimeError"))
        assertEquals(true, option.get("useBabel"))
        // apiLevel was 1 in setUp; the use_legacy_api click is what leaves 2 here.
        assertEquals(2, option.get("apiLevel"))
        assertEquals(2, option.get("optimization"))
        assertEquals(false, option.getJSONObject("targetMessengers").get("com.kakao.talk"))
        // The main entry must survive all the option writes, so the file's other keys are kept
        // when options are saved.
        assertEquals("hello.js", JSONObject(File(folder, "bot.json").readText()).getString("main"))
        assertFalse(fragment.findPreference<Preference>("legacyApiPreference")!!.isVisible)
    }

    @Test
    fun renameMovesTheBotAndReopensItsSettings() {
        val (activity, fragment) = open()
        // The listener receives the new name directly, without the text dialog.
        fragment.findPreference<Preference>("rename_script")!!.callChangeListener("renamed")
        assertFalse(folder.exists())
        assertTrue(File(SharedVar.botsPath, "renamed/bot.json").exists())
        // After a rename the screen is expected to start a fresh settings activity for the new
        // name and finish itself, because the old folder no longer exists.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BrivoNorActivity::class.java.name, next.component!!.className)
        assertEquals("renamed", next.getStringExtra("scriptName"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shutdownThreadsStopsTheBotThenRestoresItsPowerState() {
        val (_, fragment) = open()
        val shutdown = fragment.findPreference<Preference>("shutdown_threads")!!
        shutdown.performClick()
        // The worker rewrites bot.json, so a read may meet it half written.
        assertTrue(waitUntil { shutdown.isEnabled && runCatching { option().getBoolean("scriptPower") }.getOrDefault(false) })
        // Once the shutdown has finished, no threads remain and the summary reports zero.
        assertEquals("0 thread(s) are active", shutdown.summary.toString())
    }

    @Test
    fun deleteNeedsTheBotsNameThenStopsItsThreadsAndRemovesIt() {
        val (activity, fragment) = open()
        // Opens the delete dialog, types the name into the first EditText found in it, presses OK,
        // then drains the looper so the dialog's handlers run.
        fun confirmWith(name: String) {
            fragment.findPreference<Preference>("delete_bot")!!.performClick()
            // getLatestDialog returns the most recently shown dialog, and each call to confirmWith
            // shows a new one.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            findEditText(dialog.window!!.decorView)!!.setText(name)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // A name one letter short must leave the bot folder in place.
        confirmWith("hell")
        assertTrue(folder.exists())
        confirmWith("hello")
        // Removal finishes off the main thread, so the test polls until the folder is gone and the
        // activity is finishing.
        assertTrue(waitUntil { !folder.exists() && activity.isFinishing })
    }

    @Test
    fun turningThePhoneOrARestoreKeepsTheSettingsOpen() {
        // The controller is kept so that the same activity can go through a configuration change
        // and then a recreate.
        val controller = Robolectric.buildActivity(BrivoNorActivity::class.java,
            Intent(app, BrivoNorActivity::class.java).putExtra("scriptName", "hello")).setup()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("main")
        // The assertions below require the very same activity and fragment objects after the
        // rotation, so the screen must take the orientation change without being rebuilt.
        controller.configurationChange(Configuration(app.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        assertTrue(activity === controller.get() && !activity.isDestroyed)
        assertTrue(fragment === activity.supportFragmentManager.findFragmentByTag("main"))
        // after process death Android makes the fragment anew from its saved state
        controller.recreate()
        // The fragment rebuilt by recreate() must still carry the bot name it was opened with.
        assertEquals("hello", (controller.get().supportFragmentManager.findFragmentByTag("main") as BrivoNorFragment).scriptName)
    }

    /**
     * Searches the view tree depth-first and returns the first EditText, or null if none exists.
     */
    private fun findEditText(view: View): EditText? {
        if (view is EditText) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findEditText(view.getChildAt(i))?.let { return it }
        return null
    }
}
