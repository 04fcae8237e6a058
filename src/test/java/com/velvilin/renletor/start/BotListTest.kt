/*
 * Robolectric tests of the main bot list cover listing the bots found in the base folder, creating
 * one through ScriptCreateAlertActivity, and the legacy-API confirmation. They also cover the card
 * buttons and power switch, and deleting a bot by long press. Bots.baseWith is called with the bot
 * names a test needs and returns the base folder; idle, latestDialog and first come from the same
 * helper. card() forces a layout pass on the recycler so a view holder exists for the named bot.
 * Where the list refreshes after file work, the tests sleep briefly and then drain the main
 * looper.
 */
package com.velvilin.renletor.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.CustomScriptActivity
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.activity.ScriptCreateAlertActivity
import com.velvilin.renletor.application.activity.ScriptListViewHolder
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.application.activity.logger.LoggerScreen
import com.velvilin.renletor.application.activity.settings.BrivoNorActivity
import com.velvilin.renletor.start.Bots.idle
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BotListTest {
    @Before
    fun setUp() = Bots.grantAccesses()

    /**
     * visible() attaches the window so clicks and dialogs behave as on screen, and idle drains
     * work posted during setup.
     */
    private fun mainScreen(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        idle()
        return main
    }

    /**
     * The recycler gets an exact 480 by 1600 size and a layout pass so view holders exist; the
     * holder is found by the bot's index in the adapter's current list, and the cast throws if no
     * holder is at that position.
     */
    private fun card(main: MainActivity, name: String): ScriptListViewHolder {
        val list = main.binding.scriptsRecycler
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return list.findViewHolderForAdapterPosition(main.recyclerAdapter.currentList.indexOf(name)) as ScriptListViewHolder
    }

    @Test
    fun listsTheBotsOfTheBaseFolder() {
        Bots.baseWith("hello", "Alpha")
        val main = mainScreen()
        // "Alpha" must come before "hello", and the card shows the bot's name as it is stored.
        assertEquals(listOf("Alpha", "hello"), main.recyclerAdapter.currentList)
        assertEquals("hello", card(main, "hello").txtScriptName.text.toString())
    }

    @Test
    fun createsABotThroughTheDialog() {
        val base = Bots.baseWith()
        val main = mainScreen()
        // The floating button opens the creation dialog as an activity started for a result.
        main.binding.fab.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ScriptCreateAlertActivity::class.java.name, request.intent.component!!.className)

        val dialog = Robolectric.buildActivity(ScriptCreateAlertActivity::class.java, request.intent).setup().get()
        dialog.findViewById<TextInputEditText>(R.id.fileName)!!.setText("echo")
        dialog.binding.button1.performClick()
        // Creating "echo" must produce a folder with a modules directory, a non-blank echo.js and
        // a bot.json naming echo.js as main.
        val bot = File(base, "Bots/echo")
        assertTrue(File(bot, "modules").isDirectory)
        assertTrue(File(bot, "echo.js").readText().isNotBlank())
        assertEquals("echo.js", JSONObject(File(bot, "bot.json").readText()).getString("main"))
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)

        // The dialog's result is delivered to the main screen by hand; the list is not refreshed
        // synchronously, so the test sleeps before draining the looper.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(dialog).resultIntent)
        Thread.sleep(200)
        idle()
        assertEquals(listOf("echo"), main.recyclerAdapter.currentList)
    }

    @Test
    fun legacyApiNeedsTheConfirmationText() {
        Bots.baseWith()
        // The dialog is built without extras, since only its checkboxes are used here.
        val dialog = Robolectric.buildActivity(ScriptCreateAlertActivity::class.java).setup().get()
        val legacy = dialog.findViewById<android.widget.CheckBox>(R.id.useLegacy)!!
        legacy.isChecked = true
        idle()
        val notice = Bots.latestDialog()
        val confirm = notice.getButton(AlertDialog.BUTTON_POSITIVE)
        // The confirm button stays disabled until the exact check_legacy_value text is typed.
        assertFalse(confirm.isEnabled)
        Bots.first(notice.window!!.decorView, android.widget.EditText::class.java)!!.setText(dialog.getString(R.string.check_legacy_value))
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        idle()
        assertTrue(legacy.isChecked)
        // Confirming legacy mode keeps useUnifiedParams enabled and disables useConsoleApi.
        assertTrue(dialog.findViewById<View>(R.id.useUnifiedParams)!!.isEnabled)
        assertFalse(dialog.findViewById<View>(R.id.useConsoleApi)!!.isEnabled)
    }

    @Test
    fun cardActionsOpenTheirScreens() {
        val base = Bots.baseWith("hello")
        val main = mainScreen()
        val card = card(main, "hello")
        val expected = mapOf(
            R.id.btn_edit to ScriptEditorActivity::class.java,
            R.id.btn_debug to DebugRoomActivity::class.java,
            R.id.btn_log to LoggerScreen::class.java,
            R.id.btn_script_activity to CustomScriptActivity::class.java,
            R.id.btn_settings to BrivoNorActivity::class.java
        )
        // Each card button must start its screen: the editor gets the main script as a File extra,
        // and the others get the bot's name as scriptName.
        for ((button, screen) in expected) {
            card.itemView.findViewById<View>(button)!!.performClick()
            val started = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            if (screen == ScriptEditorActivity::class.java) {
                assertEquals(File(base, "Bots/hello/hello.js"), started.getSerializableExtra("scriptFile"))
            } else {
                assertEquals("hello", started.getStringExtra("scriptName"))
            }
        }
        // The power switch must write scriptPower true into bot.json before returning, since the
        // file is read right after.
        card.switchBotPower.isChecked = true
        val settings = JSONObject(File(base, "Bots/hello/bot.json").readText())
        assertTrue(settings.getJSONObject("option").getBoolean("scriptPower"))

        // The arrow opens the menu at its natural height and a second tap hides it.
        val expand = card.itemView.findViewById<View>(R.id.btn_expand)!!
        expand.performClick()
        idle()
        assertEquals(View.VISIBLE, card.scriptMenus.visibility)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, card.scriptMenus.layoutParams.height)
        expand.performClick()
        idle()
        assertEquals(View.GONE, card.scriptMenus.visibility)
    }

    @Test
    fun longPressOnEditDeletesTheBot() {
        val base = Bots.baseWith("hello", "other")
        val main = mainScreen()
        // A long press on the edit button asks for confirmation; after OK, the sleep and idle let
        // the folder removal finish and the list drop the bot.
        card(main, "hello").itemView.findViewById<View>(R.id.btn_edit)!!.performLongClick()
        Bots.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Thread.sleep(200)
        idle()
        assertFalse(File(base, "Bots/hello").exists())
        assertEquals(listOf("other"), main.recyclerAdapter.currentList)
    }
}
