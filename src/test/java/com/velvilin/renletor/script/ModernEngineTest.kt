/*
 * Covers the apiLevel 2 engine: a script fetches its Bot from BotManager while compiling and
 * registers listeners, and the tests fire messages, commands, notification events and recompiles
 * at them through ScriptManagerCompat. post stands in for the notification listener by storing the
 * room's session and then calling the responder. Replies come back as broadcasts to an Inbox
 * tagged with the bot's name.
 */
package com.velvilin.renletor.script

import android.service.notification.NotificationListenerService
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.BotFixtures.Inbox
import com.velvilin.renletor.script.BotFixtures.actions
import com.velvilin.renletor.script.BotFixtures.bot
import com.velvilin.renletor.script.BotFixtures.chat
import com.velvilin.renletor.script.BotFixtures.onNewThread
import com.velvilin.renletor.script.BotFixtures.waitUntil
import com.velvilin.renletor.script.api.modern.management.v2.ScriptManager
import com.velvilin.renletor.utils.SharedVar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The modern engine (apiLevel 2): listeners registered on the Bot get message, command and notification events. */
@RunWith(RobolectricTestRunner::class)
class ModernEngineTest {
    @get:Rule val tmp = TemporaryFolder()

    @Before fun setUp() = BotFixtures.useBaseFolder(tmp.newFolder("renletor"))

    /**
     * The same actions tag is used for the session and the call, so replies reach an Inbox opened
     * with the bot's name.
     */
    private fun post(bot: String, room: String, msg: String, channelId: Long) {
        val data = chat(room, "Park", msg, channelId)
        // what the notification listener keeps for the room before it calls the bots
        NotificationSession.setSession("com.kakao.talk", data.parsedRoom, actions(bot))
        ScriptManagerCompat.callResponder(bot, data, actions(bot), false)
    }

    @Test
    fun modernBotCompilesAndItsMessageListenerRepliesThroughTheReplyAction() {
        bot("modern", """
            const bot = BotManager.getCurrentBot();
            bot.addListener(Event.MESSAGE, function (msg) {
                msg.reply(msg.room + ":" + msg.author.name + ":" + msg.content + ":" + msg.channelId + ":" + msg.isGroupChat);
            });
        """.trimIndent(), 2)
        // apiLevel 2 selects the modern engine, and a compiled bot is then held in ScriptManager's
        // map under its name.
        assertFalse(ScriptManagerCompat.checkIsLegacy("modern"))
        assertEquals(Pair(true, ""), ScriptManagerCompat.initializeScript("modern", true, false))
        assertTrue(ScriptManager.getInstance().bots.containsKey("modern"))

        val inbox = Inbox("modern")
        post("modern", "room2", "hello", 5)
        assertTrue(waitUntil { inbox.replies().isNotEmpty() })
        // Fields joined in order; channelId 5 comes from post, and true from the chat's group
        // default.
        assertEquals(listOf("room2:Park:hello:5:true"), inbox.replies())
    }

    @Test
    fun commandListenersGetOnlyPrefixedMessagesWithCommandAndArgs() {
        bot("cmd", """
            const bot = BotManager.getCurrentBot();
            bot.setCommandPrefix("!");
            bot.on(Event.COMMAND, function (msg) { msg.reply(msg.command + "=" + JSON.stringify(msg.args)); });
        """.trimIndent(), 2)
        assertTrue(ScriptManagerCompat.initializeScript("cmd", true, false).first)
        val inbox = Inbox("cmd")
        // Only the last two messages start with the prefix; this plain one must not reach the
        // command listener.
        post("cmd", "r", "plain words", 6)
        // The two spaces give an empty argument between a and b.
        post("cmd", "r", "!ping a  b", 6)
        post("cmd", "r", "!solo", 6)
        assertTrue(waitUntil { inbox.replies().size >= 2 })
        // Leaves time for a stray third reply before checking that exactly two arrived.
        Thread.sleep(300)
        assertEquals(setOf("ping=[\"a\",\"\",\"b\"]", "solo=[]"), inbox.replies().toSet())
        assertEquals(2, inbox.replies().size)
    }

    @Test
    fun notificationEventsAndStartCompileReachTheListeners() {
        val out = File(tmp.root, "events.txt")
        bot("events", """
            const bot = BotManager.getCurrentBot();
            function note(s) { FileStream.append("${out.path}", s + "\n"); }
            bot.on(Event.NOTIFICATION_POSTED, function (sbn, sm) { note("posted " + sbn.getTag()); });
            bot.on(Event.NOTIFICATION_REMOVED, function (sbn, rankingMap, reason) { note("removed " + reason); });
            bot.on(Event.START_COMPILE, function () { note("recompile"); });
        """.trimIndent(), 2)
        assertTrue(ScriptManagerCompat.initializeScript("events", true, false).first)
        val sbn = chat("r", "Park", "x", 11).sbn!!
        ScriptManagerCompat.callOnNotificationPosted("events", sbn, SessionManager("com.kakao.talk"))
        ScriptManagerCompat.callOnNotificationRemoved("events", sbn, NotificationListenerService.RankingMap(arrayOf()), 3)
        assertTrue(waitUntil { out.exists() && out.readLines().size == 2 })
        // Compiling an already compiled bot fires START_COMPILE on its current listeners, which
        // writes the third line.
        assertTrue(ScriptManagerCompat.initializeScript("events", true, false).first)
        assertEquals(setOf("posted 11", "removed 3", "recompile"), out.readLines().toSet())
        // a failed recompile leaves no Rhino context entered on its thread
        File(SharedVar.botsPath, "events/events.js").appendText("\nfunction (")
        val (recompiled, contextLeft) = onNewThread { ScriptManagerCompat.initializeScript("events", true, false) }
        assertFalse(recompiled.first)
        assertFalse(contextLeft)
    }
}
