/*
 * Drives the debug room, its settings, the log screens and the custom script screen through
 * Robolectric, each test with a fresh bot in a temporary base folder. Bots are written by
 * BotFixtures.bot and compiled with ScriptManagerCompat.initializeScript; activities are built
 * with open, which idles the main looper so posted work runs. Checks look both at what is on
 * screen, collected by texts, and at the JSON files the app writes into the bot folder, so a
 * change to either the views or the stored format shows up here.
 */
package com.velvilin.renletor.debug

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.preference.Preference
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.CustomScriptActivity
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.activity.debugroom.DebugRoomSettings
import com.velvilin.renletor.application.activity.debugroom.DebugRoomSettingsFragment
import com.velvilin.renletor.application.activity.debugroom.ShowMoreActivity
import com.velvilin.renletor.application.activity.logger.LoggerCompat
import com.velvilin.renletor.application.activity.logger.LoggerScreen
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.databinding.ItemChatMeBinding
import com.velvilin.renletor.databinding.ItemChatOpponentBinding
import com.velvilin.renletor.script.BotFixtures.bot
import com.velvilin.renletor.script.BotFixtures.waitUntil
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.utils.SharedVar
import com.yalantis.ucrop.UCropActivity
import org.json.JSONArray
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.math.BigInteger
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DebugRoomTest {
    /**
     * TemporaryFolder gives each test its own directory and removes it afterwards, so no bot or
     * file carries over between tests.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Read through a getter, since Robolectric makes the application anew for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        // Points the app's base folder at the temporary one before any activity or bot fixture
        // runs.
        SharedVar.baseFile = tmp.newFolder("renletor")
    }

    /**
     * Advances the main looper's clock by 100 ms, running everything posted that falls due in that
     * time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun <T : Activity> open(type: Class<T>, name: String?): T {
        // With a null name no scriptName extra is added, which is how the global log screen is
        // opened.
        val intent = Intent(app, type).apply { if (name != null) putExtra("scriptName", name) }
        return Robolectric.buildActivity(type, intent).setup().visible().get().also { idle() }
    }

    private fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        // Only shown, non-blank TextViews count, searched depth first, so hidden rows are absent.
        if (view is TextView && view.isShown && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /**
     * Accepts the latest alert dialog by its positive button and idles so the confirmed action
     * runs.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Reads the chats array of the debug room's saved data.json in the bot folder.
     */
    private fun chats(folder: File) = JSONObject(File(folder, "DebugRoom/data.json").readText()).getJSONArray("chats")

    @Test
    fun aTypedMessageGetsTheBotsReplyOnScreenAndInDataJson() {
        // The reply joins room, sender and message, so the test sees which room and sender names
        // the debug room passes to response.
        val folder = bot("echo", "function response(room, msg, sender, isGroupChat, replier) { replier.reply(room + '|' + sender + '|' + msg); }")
        assertTrue(ScriptManagerCompat.initializeScript("echo", true, true).first)
        val uncaught = ArrayList<Throwable>()
        // Collects uncaught exceptions from any thread instead of letting them pass unnoticed; the
        // list must stay empty.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        val activity = open(DebugRoomActivity::class.java, "echo")
        // A new, empty chat has nothing to jump down to.
        assertFalse(activity.binding.godown.isShown)

        // Types and sends one message; the reply arrives asynchronously, hence the wait below.
        activity.binding.debugRoomInput.setText("hi")
        activity.binding.sendBtn.performClick()

        assertTrue(waitUntil { activity.recyclerAdapter.itemCount == 2 })
        // Besides both messages, the bot's row shows the bot's name as sender.
        assertTrue(texts(activity.recyclerView).containsAll(listOf("hi", "echo", "DEBUG ROOM|DEBUG SENDER|hi")))
        val saved = chats(folder)
        assertEquals("hi", saved.getJSONObject(0).getString("content"))
        assertFalse(saved.getJSONObject(0).getBoolean("isBot"))
        assertEquals("DEBUG ROOM|DEBUG SENDER|hi", saved.getJSONObject(1).getString("content"))
        assertTrue(saved.getJSONObject(1).getBoolean("isBot"))
        // Sending also stores the room name in the option object of bot.json.
        assertEquals("DEBUG ROOM", JSONObject(File(folder, "bot.json").readText()).getJSONObject("option").getJSONObject("debugRoom").getString("name"))
        assertEquals(emptyList<Throwable>(), uncaught)

        // an empty send refills the last message and sends nothing
        activity.binding.sendBtn.performClick()
        // Nothing is sent, so there is nothing to wait for; a short idle lets the refill happen.
        idle()
        assertEquals("hi", activity.binding.debugRoomInput.text.toString())
        assertEquals(2, activity.recyclerAdapter.itemCount)
    }

    @Test
    fun historyIsShownAndClearedAfterConfirmation() {
        val folder = bot("hist", "function response() {}")
        File(folder, "DebugRoom").mkdirs()
        // Two saved chats, one from the user and one from the bot, are written before the activity
        // opens, so they load as history.
        File(folder, "DebugRoom/data.json").writeText(JSONObject().put("chats", JSONArray()
            .put(JSONObject().put("sender", "me").put("content", "old question").put("timeMillis", 1).put("isBot", false).put("isLong", false).put("long", ""))
            .put(JSONObject().put("sender", "hist").put("content", "old answer").put("timeMillis", 2).put("isBot", true).put("isLong", false).put("long", ""))).toString())
        val activity = open(DebugRoomActivity::class.java, "hist")
        assertTrue(texts(activity.recyclerView).containsAll(listOf("old question", "old answer")))

        shadowOf(activity).clickMenuItem(R.id.debug_room_clear)
        confirm()

        assertEquals(0, activity.recyclerAdapter.itemCount)
        // Clearing removes data.json itself rather than writing an empty list.
        assertFalse(File(folder, "DebugRoom/data.json").exists())
    }

    @Test
    fun aLongReplyIsShortenedAndMoreShowsItWhole() {
        bot("long", "function response() {}")
        val room = open(DebugRoomActivity::class.java, "long")
        // 400 characters with a link at the end, long enough to be shortened in the row.
        val text = "x".repeat(400) + " https://example.invalid/end"
        DebugRoomActivity.appendReply("long", Room("DEBUG ROOM", BigInteger.ZERO), "long", text, true)
        assertTrue(waitUntil { room.recyclerAdapter.itemCount == 1 })
        val row = DataBindingUtil.getBinding<ItemChatOpponentBinding>(room.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView)!!
        // The row keeps the first 301 characters and adds three dots.
        assertEquals("x".repeat(301) + "...", row.chatText.text.toString())

        (row.more.parent as View).performClick()
        // Builds the activity from the intent the row's click started, so ShowMoreActivity gets
        // the text only through that intent.
        val more = Robolectric.buildActivity(ShowMoreActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
        assertEquals(text, more.findViewById<TextView>(R.id.text)!!.text.toString())
    }

    @Test
    fun settingsChangeWhatTheRowsShow() {
        val folder = bot("look", "function response() {}")
        val settings = open(DebugRoomSettings::class.java, "look")
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings) as DebugRoomSettingsFragment
        // Each click flips one check box, so the values asserted below are the opposites of where
        // they started.
        fragment.findPreference<Preference>("chk_show_bot_name")!!.performClick()
        fragment.findPreference<Preference>("chk_show_user_profile_image")!!.performClick()
        val data = File(folder, "DebugRoom/data.json")
        val option = JSONObject(data.readText()).getJSONObject("option")
        // Both settings go to the option object of the same data.json the chats are kept in.
        assertEquals(false, option.get("showBotName"))
        assertEquals(true, option.get("showUserProfileImage"))
        // after process death Android makes the fragment anew from its saved state
        Robolectric.buildActivity(DebugRoomSettings::class.java, settings.intent).setup().recreate()

        // Adds two chats to the existing file and keeps its option; unlike the history test, these
        // chats have no isLong or long fields.
        data.writeText(JSONObject(data.readText()).put("chats", JSONArray()
            .put(JSONObject().put("sender", "me").put("content", "q").put("timeMillis", 1).put("isBot", false))
            .put(JSONObject().put("sender", "look").put("content", "a").put("timeMillis", 2).put("isBot", true))).toString())
        val room = open(DebugRoomActivity::class.java, "look")
        val me = DataBindingUtil.getBinding<ItemChatMeBinding>(room.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView)!!
        val bot = DataBindingUtil.getBinding<ItemChatOpponentBinding>(room.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView)!!
        // Following the two flipped settings, the user's row shows a profile image, and the bot's
        // row hides its sender name but shows its image.
        assertEquals(View.VISIBLE, me.profileImage.visibility)
        assertEquals(View.GONE, bot.chatSender.visibility)
        assertEquals(View.VISIBLE, bot.profileImage.visibility)
    }

    @Test
    fun aPickedPictureIsCroppedIntoProfileBotPng() {
        bot("face", "function response() {}")
        val picture = tmp.newFile("picture.png")
        // A solid red 1200 × 800 picture, so any crop of it has a red centre.
        picture.outputStream().use { Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val settings = open(DebugRoomSettings::class.java, "face")
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings) as DebugRoomSettingsFragment

        fragment.findPreference<Preference>("btn_change_bot_profile_image")!!.performClick()
        val picker = shadowOf(settings).nextStartedActivityForResult
        // Answers the picker with the picture's file URI as a successful result.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idle()
        val cropRequest = shadowOf(settings).nextStartedActivityForResult
        // UCropActivity runs on the crop request; the first Button found in its view tree is
        // pressed, and its result is handed back to the settings screen.
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().get()
        fun button(v: View): Button? = if (v is Button) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
        button(crop.window.decorView)!!.performClick()
        shadowOf(settings).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        idle()

        // The bot's profile entry now shows the picked picture.
        val icon = (fragment.findPreference<Preference>("btn_change_bot_profile_image")!!.icon as BitmapDrawable).bitmap
        // The centre pixel of the entry's icon must be the picture's red.
        assertEquals(Color.RED, icon.getPixel(icon.width / 2, icon.height / 2))
        assertEquals(9999, shadowOf(settings).resultCode)
    }

    @Test
    fun aBotsLogShowsLiveAndClearsAfterConfirmation() {
        // The log calls run at load, so compiling the bot once writes exactly two entries.
        val folder = bot("logger", "Log.i('compiled once'); Log.e('and failed'); function response() {}")
        // Opened before the bot compiles, so the entries must reach the screen while it is
        // showing.
        val screen = open(LoggerScreen::class.java, "logger")
        assertTrue(ScriptManagerCompat.initializeScript("logger", true, true).first)

        assertTrue(waitUntil { screen.recyclerAdapter.itemCount == 2 })
        assertTrue(texts(screen.recyclerView).containsAll(listOf("compiled once", "and failed")))
        // runCatching covers the polls in which log.json is still missing or unreadable.
        assertTrue(waitUntil { runCatching { JSONArray(File(folder, "log.json").readText()).length() == 2 }.getOrDefault(false) })

        shadowOf(screen).clickMenuItem(R.id.log_clear)
        confirm()
        assertEquals(0, screen.recyclerAdapter.itemCount)
        // Unlike the debug room's data.json, the cleared log file stays and holds an empty array.
        assertEquals("[]", File(folder, "log.json").readText())
    }

    @Test
    fun theGlobalLogJumpsDownToANewEntryWhenScrolledUp() {
        val screen = open(LoggerScreen::class.java, null)
        // Forty entries fill more than the screen, so scrolling to 0 leaves the end out of view.
        repeat(40) { LoggerCompat.appendGlobal("line $it", LoggerCompat.INFO, false) }
        assertTrue(waitUntil { screen.recyclerAdapter.itemCount == 40 })
        screen.recyclerView.scrollToPosition(0)
        idle()

        LoggerCompat.appendGlobal("the newest", LoggerCompat.ERROR, false)
        assertTrue(waitUntil { screen.recyclerAdapter.itemCount == 41 })
        val godown = screen.findViewById<View>(R.id.godown)!!
        // A new entry while scrolled up makes the jump-down button appear; pressing it brings the
        // newest entry into view.
        assertTrue(godown.isShown)
        godown.performClick()
        idle()
        assertTrue(texts(screen.recyclerView).contains("the newest"))
    }

    @Test
    fun theCustomScreenCallsTheBotsHandlers() {
        // An old-style bot defines the lifecycle handlers as global functions and records each
        // call in calls.
        bot("screen", """
            var calls = [];
            function onCreate(savedInstanceState, activity) { calls.push('create'); activity.setTitle('made by screen'); }
            function onResume(activity) { calls.push('resume'); }
            function onPause(activity) { calls.push('pause'); }
            function onStop(activity) { calls.push('stop'); }
        """.trimIndent())
        assertTrue(ScriptManagerCompat.initializeScript("screen", true, true).first)

        val controller = Robolectric.buildActivity(CustomScriptActivity::class.java,
            Intent(app, CustomScriptActivity::class.java).putExtra("scriptName", "screen")).setup()
        assertEquals("made by screen", controller.get().title.toString())
        // setup already ran create, start and resume; the script defines no onStart, so the list
        // has no start.
        controller.pause().stop()
        val scope = ScriptManagerCompat.scriptContainer["screen"]!!.scope
        // Rhino's Context.toString turns the JS array into its comma-joined form.
        assertEquals("create,resume,pause,stop", org.mozilla.javascript.Context.toString(scope.get("calls", scope)))

        // a modern bot gets the activity events through its listeners
        bot("modern", """
            var events = [];
            const bot = BotManager.getCurrentBot();
            bot.addListener(Event.Activity.CREATE, function (savedInstanceState, activity) { events.push('create'); activity.setTitle('made by modern'); });
            bot.addListener(Event.Activity.START, function (activity) { events.push('start'); });
            bot.addListener(Event.Activity.DESTROY, function (activity) { events.push('destroy'); });
        """.trimIndent(), 2)
        // This bot registers only create, start and destroy listeners, so pause and stop leave no
        // trace in events.
        assertTrue(ScriptManagerCompat.initializeScript("modern", true, true).first)
        val modern = Robolectric.buildActivity(CustomScriptActivity::class.java,
            Intent(app, CustomScriptActivity::class.java).putExtra("scriptName", "modern")).setup()
        assertEquals("made by modern", modern.get().title.toString())
        modern.pause().stop().destroy()
        val modernScope = ScriptManagerCompat.scriptContainer["modern"]!!.scope
        assertEquals("create,start,destroy", org.mozilla.javascript.Context.toString(modernScope.get("events", modernScope)))
    }
}
