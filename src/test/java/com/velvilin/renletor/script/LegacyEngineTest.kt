/*
 * Exercises the legacy engine end to end through ScriptManagerCompat: bots are written into a
 * fresh base folder, compiled with initializeScript, powered with putOn and driven with
 * callResponder or the notification hooks. Replies and read marks are observed as broadcasts the
 * chat's PendingIntents deliver to an Inbox, errors as posted notifications, and power as bot.json
 * contents read by BotFinder. Responses run on bot threads, so checks wait with waitUntil, which
 * also drains the main looper. onNewThread checks that a call leaves no Rhino context entered on
 * its thread.
 */
package com.velvilin.renletor.script

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.service.notification.NotificationListenerService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.app.NotificationManager
import androidx.preference.PreferenceManager
import com.velvilin.renletor.script.BotFixtures.Inbox
import com.velvilin.renletor.script.BotFixtures.actions
import com.velvilin.renletor.script.BotFixtures.bot
import com.velvilin.renletor.script.BotFixtures.chat
import com.velvilin.renletor.script.BotFixtures.onNewThread
import com.velvilin.renletor.script.BotFixtures.waitUntil
import com.velvilin.renletor.script.api.legacy.LegacyScriptManager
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The legacy engine (bot.json apiLevel 1, or none): compile, power, response(...) answered through the chat's reply action. */
@RunWith(RobolectricTestRunner::class)
class LegacyEngineTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Each test points the app at its own temporary base folder before any bot is written.
     */
    @Before fun setUp() = BotFixtures.useBaseFolder(tmp.newFolder("renletor"))

    @Test
    fun legacyBotCompilesPowersOnAndAnswersThroughTheReplyAction() {
        // No apiLevel is written, so the bot falls to the legacy engine.
        bot("echo", """
            function response(room, msg, sender, isGroupChat, replier, imageDB, packageName) {
                replier.reply(room + "|" + sender + "|" + msg + "|" + isGroupChat + "|" + packageName);
            }
        """.trimIndent())
        assertTrue(ScriptManagerCompat.checkIsLegacy("echo"))
        // The pair is success and an error message, empty when compiling succeeds.
        assertEquals(Pair(true, ""), ScriptManagerCompat.initializeScript("echo", true, false))
        assertTrue(ScriptManagerCompat.isCompiled("echo"))

        // the bot list and the tile hear of power changes through this local broadcast
        val powerChanges = ArrayList<String>()
        LocalBroadcastManager.getInstance(BotFixtures.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Records each change as name=value, e.g. echo=true.
                powerChanges.add(intent.getStringExtra("scriptName") + "=" + intent.getBooleanExtra("boolean", false))
            }
        }, IntentFilter("com.velvilin.renletor.action_update_script_power"))
        ScriptManagerCompat.putOn("echo", true)
        // findPoweredOn reads power from bot.json right after putOn, while the broadcast arrives
        // only once waitUntil runs the main looper.
        assertEquals(listOf("echo"), BotFinder.findPoweredOn(File(SharedVar.botsPath)).map { it.name })
        assertTrue(waitUntil { powerChanges == listOf("echo=true") })

        // Registered before the call so the reply broadcast is caught.
        val inbox = Inbox("echo")
        ScriptManagerCompat.callResponder("echo", chat("room1", "Kim", "hi"), actions("echo"), false)
        assertTrue(waitUntil { inbox.replies().isNotEmpty() })
        // chat defaults to a group chat, so isGroupChat prints as true; the package is the one the
        // fixture sets.
        assertEquals(listOf("room1|Kim|hi|true|com.kakao.talk"), inbox.replies())
        // the engine leaves no Rhino context entered on the thread that answered
        assertFalse(onNewThread { LegacyScriptManager.callResponder("echo", chat("room1", "Kim", "hi"), actions("echo"), false) }.second)

        ScriptManagerCompat.putOn("echo", false)
        assertTrue(BotFinder.findPoweredOn(File(SharedVar.botsPath)).isEmpty())
        // Unloading a loaded bot returns true and drops its compiled state.
        assertTrue(ScriptManagerCompat.unloadScript("echo"))
        assertFalse(ScriptManagerCompat.isCompiled("echo"))
    }

    @Test
    fun apiOffWithoutANameTurnsEveryBotOffButOneThatIgnoresApiOff() {
        // keeper and other have empty scripts; only switch runs code, and its top-level Api.off()
        // executes while it compiles.
        bot("keeper", "", 1, JSONObject().put("scriptPower", true).put("ignoreApiOff", true))
        bot("other", "", 1, JSONObject().put("scriptPower", true))
        bot("switch", "Api.off();", 1, JSONObject().put("scriptPower", true))
        assertTrue(ScriptManagerCompat.initializeScript("switch", true, false).first)
        // switch and other end up off; keeper alone stays on because of ignoreApiOff.
        assertEquals(listOf("keeper"), BotFinder.findPoweredOn(File(SharedVar.botsPath)).map { it.name })
    }

    @Test
    fun unifiedParamsPassOneObjectWithTheIdsAndMarkAsReadFiresTheReadAction() {
        // useUnifiedParams makes response receive one object whose fields replace the positional
        // arguments.
        bot("uni", """
            function response(params) {
                params.replier.reply(params.room + "/" + params.msg + "/" + params.channelId + "/" + params.logId + "/" + params.userHash);
                params.replier.markAsRead();
            }
        """.trimIndent(), 1, JSONObject().put("useUnifiedParams", true))
        assertTrue(ScriptManagerCompat.initializeScript("uni", true, false).first)
        val inbox = Inbox("uni")
        // markAsRead goes through the session cached for the room
        com.velvilin.renletor.application.notification.session.NotificationSession.setSession(
            "com.kakao.talk", chat("r", "Lee", "x", 9).parsedRoom, actions("uni"))
        // channelId 9 is passed here, while logId 7 and the hash-prefixed user hash come from the
        // fixture's chat.
        ScriptManagerCompat.callResponder("uni", chat("r", "Lee", "x", 9), actions("uni"), false)
        assertTrue(waitUntil { inbox.replies().isNotEmpty() && inbox.reads() > 0 })
        assertEquals(listOf("r/x/9/7/hash-Lee"), inbox.replies())
    }

    /**
     * Texts of every notification Robolectric recorded; notifications without text are dropped.
     */
    private fun notificationTexts(): List<String> =
        shadowOf(BotFixtures.app.getSystemService(NotificationManager::class.java)).allNotifications
            .mapNotNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() }

    @Test
    fun compileErrorIsReportedAsAResultAndANotificationNotThrown() {
        // Turns on the notification setting before the error is produced.
        PreferenceManager.getDefaultSharedPreferences(BotFixtures.app).edit()
            .putBoolean("public_settings_use_notification", true).commit()
        bot("broken", "function response( {", 1)
        // Compiled on a fresh thread so contextLeft reflects only this call.
        val (result, contextLeft) = onNewThread { ScriptManagerCompat.initializeScript("broken", true, false) }
        assertFalse(contextLeft)
        assertFalse(result.first)
        // The message must name the failing bot; it also serves as the assertion's failure text.
        assertTrue(result.second!!, result.second!!.contains("broken"))
        assertFalse(ScriptManagerCompat.isCompiled("broken"))
        // The entry is present and false, not missing, after the failed compile.
        assertEquals(false, ScriptManagerCompat.isCompiling["broken"])
        assertTrue(notificationTexts().any { it.startsWith("Compile Error(broken)") })
        // a bot.json without "main" is refused before compiling
        File(SharedVar.botsPath, "nomain").mkdirs()
        File(SharedVar.botsPath, "nomain/bot.json").writeText("{}")
        assertFalse(ScriptManagerCompat.initializeScript("nomain", true, false).first)
    }

    @Test
    fun runtimeErrorInResponseIsNotifiedAndPowersTheBotOff() {
        PreferenceManager.getDefaultSharedPreferences(BotFixtures.app).edit()
            .putBoolean("public_settings_use_notification", true).commit()
        // The thrown message includes the input text, so the notification can be matched on bad
        // input.
        bot("thrower", "function response(room, msg) { throw new Error('bad ' + msg); }", 1)
        assertTrue(ScriptManagerCompat.initializeScript("thrower", true, false).first)
        ScriptManagerCompat.putOn("thrower", true)
        ScriptManagerCompat.callResponder("thrower", chat("r", "Kim", "input"), actions("thrower"), false)
        assertTrue(waitUntil { notificationTexts().any { it.startsWith("Runtime Error(thrower)") && it.contains("bad input") } })
        // the bot is powered off just after the notification is posted
        assertTrue(waitUntil { BotFinder.findPoweredOn(File(SharedVar.botsPath)).isEmpty() })
        // Even with the bot powered off, calling its responder leaves no Rhino context on the
        // calling thread.
        assertFalse(onNewThread { LegacyScriptManager.callResponder("thrower", chat("r", "Kim", "input"), actions("thrower"), false) }.second)
    }

    @Test
    fun notificationHooksGetPostedAndRemovedNotifications() {
        val out = File(tmp.root, "hooks.txt")
        // Each hook appends one line to a file so the test can read back what reached the script.
        bot("hooks", """
            function onNotificationPosted(sbn, sm) { FileStream.append("${out.path}", "posted " + sbn.getTag() + "\n"); }
            function onNotificationRemoved(sbn, rankingMap, reason) { FileStream.append("${out.path}", "removed " + reason + "\n"); }
        """.trimIndent(), 1)
        assertTrue(ScriptManagerCompat.initializeScript("hooks", true, false).first)
        // The fixture uses the channel id as the notification tag, so getTag yields 12.
        val sbn = chat("r", "Kim", "x", 12).sbn!!
        ScriptManagerCompat.callOnNotificationPosted("hooks", sbn, SessionManager("com.kakao.talk"))
        ScriptManagerCompat.callOnNotificationRemoved("hooks", sbn, NotificationListenerService.RankingMap(arrayOf()), 2)
        // Compared as a set, so the order the two appends land in is not checked.
        assertTrue(waitUntil { out.exists() && out.readLines().toSet() == setOf("posted 12", "removed 2") })
    }

    @Test
    fun botsAreFoldersWithBotJsonAndApiLevelPicksTheEngine() {
        // null leaves apiLevel out of bot.json; null and 1 are legacy, while 2 and 0 are not.
        bot("a", "", null)
        bot("b", "", 1)
        bot("c", "", 2)
        bot("d", "", 0)
        // A folder without bot.json is not listed as a bot.
        File(SharedVar.botsPath, "notabot").mkdirs()
        assertEquals(setOf("a", "b", "c", "d"), BotFinder.findAll().map { it.name }.toSet())
        // A missing directory yields empty lists rather than an error.
        assertTrue(BotFinder.findAllUnderDirectory(File(tmp.root, "missing")).isEmpty())
        assertTrue(BotFinder.findPoweredOn(File(tmp.root, "missing")).isEmpty())
        assertEquals(listOf(true, true, false, false), listOf("a", "b", "c", "d").map { ScriptManagerCompat.checkIsLegacy(it) })
    }
}
