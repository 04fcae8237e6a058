/*
 * Robolectric tests walk the app-wide settings screen by clicking entries by preference key. They
 * then check the default shared preferences, a separate "publicSettings" store, the started
 * intents, the sub-screens swapped into the settings frame and the background services that get
 * started. shown() returns whichever fragment currently fills the frame, so tests that open a
 * sub-screen read it there rather than through activity.fragment. click() drains the main looper
 * after each tap, and tests that wait on threads or sockets poll with waitUntil.
 */
package com.velvilin.renletor.settings

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.DirectorySelectorActivity
import com.velvilin.renletor.application.activity.PackageSelectActivity
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.application.activity.settings.CustomPackageSettingsFragment
import com.velvilin.renletor.application.activity.settings.DeveloperModeSettingsFragment
import com.velvilin.renletor.application.activity.settings.LicenseActivity
import com.velvilin.renletor.application.activity.settings.PublicSettings
import com.velvilin.renletor.application.activity.settings.PublicSettingsFragment
import com.velvilin.renletor.application.activity.settings.SocketConnectionSettingsFragment
import com.velvilin.renletor.script.BotFixtures.waitUntil
import com.velvilin.renletor.utils.SharedVar
import com.velvilin.renletor.utils.view.preference.DialogPrefFragCompat
import com.velvilin.renletor.utils.view.preference.EditTextLongClickPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PublicSettingsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Both stores are getters, so each use fetches the preferences anew from the current
     * application.
     */
    private val defaults get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val publicSettings get() = app.getSharedPreferences("publicSettings", Context.MODE_PRIVATE)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds the activity through its full start-up and drains posted work so the fragment and its
     * preferences are ready.
     */
    private fun open(): PublicSettings {
        val activity = Robolectric.buildActivity(PublicSettings::class.java).setup().get()
        idle()
        return activity
    }

    /** The fragment shown in the settings frame (the main one, or a sub-screen swapped in). */
    private fun PublicSettings.shown() = supportFragmentManager.findFragmentById(R.id.public_settings_frame)!!

    /**
     * Fails with a null-pointer error if the current screen has no such key; the idle afterwards
     * lets dialogs and fragment swaps posted by the click take effect.
     */
    private fun PreferenceFragmentCompat.click(key: String) {
        findPreference<Preference>(key)!!.performClick()
        idle()
    }

    /**
     * Registers the package with the shadow package manager so the app sees it as installed; its
     * application name is set to the package name itself.
     */
    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; name = pkg }
    })

    @Test
    fun copyrightTapsUnlockDeveloperModeWhoseScreenshotSwitchIsStoredForScreenshotGuard() {
        val activity = open()
        val fragment = activity.fragment
        assertFalse(fragment.findPreference<Preference>("btn_developer_mode")!!.isVisible)
        // Fifteen taps leave developer mode off and the sixteenth turns it on, so the unlock takes
        // exactly sixteen taps.
        repeat(15) { fragment.click("copyright") }
        assertFalse(defaults.getBoolean("developer_mode", false))
        fragment.click("copyright")
        assertTrue(defaults.getBoolean("developer_mode", false))
        assertTrue(fragment.findPreference<Preference>("btn_developer_mode")!!.isVisible)

        fragment.click("btn_developer_mode")
        val developer = activity.shown() as DeveloperModeSettingsFragment
        // Turning Babel on installs its modules.
        developer.click("dev_mode_use_babel")
        assertTrue(File(SharedVar.babelModulesFolder, "regenerator-runtime/runtime-module.js").isFile)
        developer.click("dev_mode_prevent_screenshot")
        // Written where ScreenshotGuard reads it on each new screen ("publicSettings").
        assertTrue(publicSettings.getBoolean("dev_mode_prevent_screenshot", false))
    }

    @Test
    fun entriesOpenTheirScreensAndSubScreens() {
        val activity = open()
        activity.fragment.click("btn_open_source_license")
        val license = shadowOf(activity).nextStartedActivity
        assertEquals(LicenseActivity::class.java.name, license.component!!.className)
        // The started intent is replayed into a real LicenseActivity to check that it shows
        // non-empty text.
        val licenseScreen = Robolectric.buildActivity(LicenseActivity::class.java, license).setup().get()
        assertTrue(licenseScreen.findViewById<TextView>(R.id.markdown_view)!!.text.isNotEmpty())

        activity.fragment.click("btn_privacy_policy")
        // The privacy policy is handed to an external viewer through ACTION_VIEW rather than shown
        // in an in-app screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        activity.fragment.click("public_settings_custom_packages")
        assertTrue(activity.shown() is CustomPackageSettingsFragment)
        // Besides swapping the frame, the custom-packages screen adds one view to the insert
        // container.
        val insert = activity.findViewById<android.view.ViewGroup>(R.id.public_settings_insert)!!
        assertEquals(1, insert.childCount)
        activity.onBackPressed()
        idle()
        // Back takes the package list away with its screen.
        assertEquals(0, insert.childCount)
        // After back, the main fragment fills the frame again, so activity.fragment can be
        // clicked.
        activity.fragment.click("public_settings_socket_connection")
        assertTrue(activity.shown() is SocketConnectionSettingsFragment)
    }

    @Test
    fun themeIsPickedInTheBadgeListDialogAndTheScreensAreRebuilt() {
        val activity = open()
        val received = ArrayList<Intent>()
        // A local broadcast receiver records each recreate-main action, so the test can count how
        // often the screens are told to rebuild.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter("com.velvilin.renletor.action_recreate_main"))
        activity.fragment.click("public_settings_theme")
        // single() fails unless exactly one DialogPrefFragCompat is attached, which here is the
        // theme picker.
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<DialogPrefFragCompat>().single()
        (picker.dialog as AlertDialog).listView.performItemClick(null, 2, 2L)
        idle()
        assertEquals("Black", defaults.getString("public_settings_theme", null))
        // Exactly one rebuild broadcast must follow a single theme choice.
        assertEquals(1, received.size)
    }

    @Test
    fun scriptTemplatesOpenInTheEditorAndTheDataFolderIsChosen() {
        // baseFile is set before the screen opens, so the template file is written into the
        // temporary tree.
        SharedVar.baseFile = tmp.newFolder("renletor")
        val activity = open()
        activity.fragment.click("public_settings_default_script")
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(ScriptEditorActivity::class.java.name, editor.component!!.className)
        // The editor receives the template as a File extra that points into the base folder.
        val template = editor.getSerializableExtra("scriptFile") as File
        assertEquals(File(SharedVar.baseFile, "default.js"), template)
        // The written template must equal the bundled asset with leading and trailing whitespace
        // trimmed.
        assertEquals(app.assets.open("c_script_default.txt").reader().readText().trim(), template.readText())

        activity.fragment.click("btn_change_data_folder")
        assertEquals(DirectorySelectorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val chosen = tmp.newFolder("chosen")
        // The picker's result is delivered by hand with request code 0 and the chosen folder as
        // the "directory" extra; the fragment must then store its path and create a Bots folder
        // inside it.
        activity.fragment.onActivityResult(0, Activity.RESULT_OK, Intent().putExtra("directory", chosen))
        assertEquals(chosen.absolutePath, publicSettings.getString("baseFile", null))
        assertTrue(File(chosen, "Bots").isDirectory)
    }

    @Test
    fun systemEntriesOpenTheSystemSettingsScreens() {
        val activity = open()
        val expected = mapOf(
            "btn_set_noti_read_permission" to "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
            "btn_package_usage_stats" to "android.settings.USAGE_ACCESS_SETTINGS",
            "btn_application_permissions" to "android.settings.APPLICATION_DETAILS_SETTINGS",
            "battery_optimization" to "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
        )
        // These screens are expected to start from the application context, so nextStartedActivity
        // is read from the app; the key doubles as the failure message.
        for ((key, action) in expected) {
            activity.fragment.click(key)
            assertEquals(key, action, shadowOf(app).nextStartedActivity.action)
        }
        // The fragment's update flag must be set once the system screens have been opened.
        assertTrue(activity.fragment.update)
    }

    @Test
    fun colourResetForgetsTheStoredColour() {
        // A colour is stored first so the reset has a value to replace.
        defaults.edit().putInt("compile_before", 0xFF00FF00.toInt()).commit()
        val activity = open()
        activity.fragment.click("compile_before")
        // The neutral button of the colour dialog is the reset action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        // The expected value differs from the default 0 given to getInt, so this only passes if
        // the reset writes that value rather than removing the key.
        assertEquals(-999999999, defaults.getInt("compile_before", 0))
    }

    @Test
    fun editorNumbersMustBePositive() {
        val fragment = open().fragment
        val textSize = fragment.findPreference<EditTextPreference>("public_settings_editor_textsize")!!
        // Zero and non-numeric text are rejected and a positive number is accepted.
        assertFalse(textSize.callChangeListener("0"))
        assertFalse(textSize.callChangeListener("big"))
        assertTrue(textSize.callChangeListener("14"))
        val autoSave = fragment.findPreference<EditTextPreference>("public_settings_auto_save")!!
        // An empty auto-save value is accepted while a negative one is rejected, so blank is
        // handled apart from numbers.
        assertTrue(autoSave.callChangeListener(""))
        assertFalse(autoSave.callChangeListener("-5"))
    }

    @Test
    fun pauseAdsRewardPausesAdsForThirtyMinutesWhileRemoveAdsStaysUnpaid() {
        val fragment = open().fragment
        // Billing answers "not purchased" here: the remove-ads entry stays.
        assertTrue(fragment.findPreference<Preference>("public_settings_remove_ads")!!.isVisible)
        // Taken before the click so the stored end time can be checked against a window around
        // thirty minutes.
        val before = System.currentTimeMillis()
        fragment.click("public_settings_pause_ad")
        // ad_pause_time_ holds the end of the pause in epoch milliseconds, and ad_pause_time_end
        // being false marks the pause as running.
        val until = defaults.getLong("ad_pause_time_", 0)
        assertFalse(defaults.getBoolean("ad_pause_time_end", true))
        // The window of 29 to 31 minutes absorbs the time that passes between before and the
        // write.
        assertTrue(until - before in Duration.ofMinutes(29).toMillis()..Duration.ofMinutes(31).toMillis())
        // The pause entry disables itself while the pause lasts.
        assertFalse(fragment.findPreference<Preference>("public_settings_pause_ad")!!.isEnabled)
    }

    @Test
    fun customPackagesAreAddedByTypingOrPickingAndDeleted() {
        // Two packages are installed: one is added by typing it and the other by picking it from
        // the list.
        install("com.example.chat")
        install("com.other.talk")
        val activity = open()
        activity.fragment.click("public_settings_custom_packages")
        val custom = activity.shown() as CustomPackageSettingsFragment
        val add = custom.findPreference<EditTextLongClickPreference>("public_settings_add_custom_packages")!!
        // The change listener rejects a package that is not installed, and the stored set stays
        // unchanged.
        assertFalse(add.callChangeListener("com.not.installed"))
        add.callChangeListener("com.example.chat")
        assertEquals(setOf("com.example.chat"), defaults.getStringSet("public_settings_custom_packages", null))
        // Adding a package also writes a preferences file named after it, with
        // packageNotificationTypeName set.
        assertEquals("com.kakao.talk", app.getSharedPreferences("packageNotificationTypecom.example.chat", 0)
            .getString("packageNotificationTypeName", null))

        // Long press picks an installed app in PackageSelectActivity.
        add.getOnPreferenceLongClickListener()!!.onPreferenceLongClick(add)
        // nextStartedActivityForResult exposes the intent so it can be replayed into a real
        // PackageSelectActivity.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PackageSelectActivity::class.java.name, pick.intent.component!!.className)
        val select = Robolectric.buildActivity(PackageSelectActivity::class.java, pick.intent).setup().visible().get()
        // The app list fills in the background, so the test polls until the adapter has rows.
        assertTrue(waitUntil { select.binding.list.adapter!!.itemCount > 0 })
        // The RecyclerView is measured and laid out by hand at 480 by 4000 pixels so it creates
        // child views; without a layout pass childCount stays zero.
        select.binding.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        select.binding.list.layout(0, 0, 480, 4000)
        val row = (0 until select.binding.list.childCount).map { select.binding.list.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.text2)!!.text == "com.other.talk" }
        row.performClick()
        // Picking a row ends with RESULT_OK, and the package is already in the stored set even
        // though no result is delivered back to the settings screen.
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        assertEquals(setOf("com.example.chat", "com.other.talk"), defaults.getStringSet("public_settings_custom_packages", null))
    }

    @Test
    fun socketScreenStartsTheServerOnTheTypedPortAndShowsItsState() {
        // Binding port 0 lets the system pick a free port, and closing the socket at once frees it
        // for the server.
        val port = ServerSocket(0).use { it.localPort }
        val activity = open()
        activity.fragment.click("public_settings_socket_connection")
        val socket = activity.shown() as SocketConnectionSettingsFragment
        socket.binding.txtPort.setText(port.toString())
        // Turning the switch on must store the typed port and the switch state in publicSettings
        // and start MainApplication.usbSocketServer.
        socket.binding.switOpenSocketServer.isChecked = true
        assertEquals(port, publicSettings.getInt("socketPortNumber", 0))
        assertTrue(publicSettings.getBoolean("socketConnectionSwitch", false))
        // The server binds on another thread, so the test waits until its socket is bound before
        // connecting.
        assertTrue(waitUntil { MainApplication.usbSocketServer.serverSocket?.isBound == true })
        // A loopback client connects, and the screen's state text must change to Accepted.
        Socket("127.0.0.1", port).use {
            assertTrue(waitUntil { socket.binding.txtState.text.toString() == "Accepted" })
            // Switching off must clear the stored flag at once and stop the server shortly after,
            // while the client socket is still open.
            socket.binding.switOpenSocketServer.isChecked = false
            assertFalse(publicSettings.getBoolean("socketConnectionSwitch", true))
            assertTrue(waitUntil { !MainApplication.usbSocketServer.isWorking })
        }
    }
}
