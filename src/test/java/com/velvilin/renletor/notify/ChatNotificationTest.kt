/*
 * Runs the NotificationListener service over chat notifications built by ChatFixtures, with bots
 * written by BotFixtures into a new temporary base folder for each test. A posted notification
 * passes intake (activation, messenger type, reply and read actions), is parsed by KakaoTalkParser
 * and kept in NotificationSession; the compiled bots answer through the notification's
 * PendingIntents, and Inbox shows what arrived. setUp has to run before the lazy listener is first
 * used, because the service compiles the powered bots when it starts.
 */
package com.velvilin.renletor.notify

import android.content.Context
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.application.notification.parser.KakaoTalkParser
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.application.service.NotificationListener
import com.velvilin.renletor.notify.ChatFixtures.KAKAO
import com.velvilin.renletor.notify.ChatFixtures.app
import com.velvilin.renletor.notify.ChatFixtures.chat
import com.velvilin.renletor.notify.ChatFixtures.installMessenger
import com.velvilin.renletor.script.BotFixtures.Inbox
import com.velvilin.renletor.script.BotFixtures.bot
import com.velvilin.renletor.script.BotFixtures.pending
import com.velvilin.renletor.script.BotFixtures.useBaseFolder
import com.velvilin.renletor.script.BotFixtures.waitUntil
import com.velvilin.renletor.script.MessageSender
import com.velvilin.renletor.script.ScriptManagerCompat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigInteger

@RunWith(RobolectricTestRunner::class)
class ChatNotificationTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Created on first use, so a test can write its bots before the service starts and compiles
     * the powered ones.
     */
    private val listener by lazy { Robolectric.buildService(NotificationListener::class.java).create().get() }

    @Before fun setUp() {
        useBaseFolder(tmp.newFolder("renletor"))
        installMessenger()
    }

    @Test
    fun chatNotificationIsAnsweredByEachAllowedPoweredBotThroughItsActions() {
        val legacy = """
            function response(room, msg, sender, isGroupChat, replier, imageDB, packageName) {
                replier.reply(room + "/" + sender + "/" + isGroupChat + "/" + packageName + ": " + msg);
                replier.markAsRead();
            }"""
        fun on() = JSONObject().put("scriptPower", true)
        bot("n_legacy", legacy, 1, on())
        bot("n_modern", """BotManager.getCurrentBot().addListener(Event.MESSAGE, function (msg) { msg.reply("modern"); });""", 2, on())
        bot("n_muted", """function response(r, m, s, g, replier) { replier.reply("muted"); }""", 1,
            on().put("targetMessengers", JSONObject().put(KAKAO, false)))
        bot("n_off", """function response(r, m, s, g, replier) { replier.reply("off"); }""", 1,
            JSONObject().put("scriptPower", false))
        // the listener compiles the powered bots when it starts; the unpowered one is compiled by hand
        assertTrue(ScriptManagerCompat.initializeScript("n_off", true, true).first)
        listener
        assertTrue(waitUntil {
            listOf("n_legacy", "n_modern", "n_muted").all { ScriptManagerCompat.isCompiled(it) && ScriptManagerCompat.isCompiling[it] == false }
        })
        val inbox = Inbox("test")

        // The tag 4242 becomes the room id, and both actions are present, so the notification
        // passes intake.
        listener.onNotificationPosted(chat("room1", "Alice", "hi", 4242, pending("reply.test", 1), pending("read.test", 2)))

        assertTrue(waitUntil { inbox.replies().size >= 2 && inbox.reads() > 0 })
        // The pause gives any further replies time to arrive, so the exact counts below would
        // catch an answer from n_muted or n_off.
        Thread.sleep(300); waitUntil { true }
        // The legacy reply reads room/sender/isGroupChat/package: message, and isGroupChat is true
        // because the MessagingStyle is a group conversation. n_muted has KakaoTalk turned off in
        // targetMessengers and n_off has scriptPower false, so neither of them answers.
        assertEquals(setOf("room1/Alice/true/$KAKAO: hi", "modern"), inbox.replies().toSet())
        assertEquals(2, inbox.replies().size)
        // Only the legacy bot calls markAsRead.
        assertEquals(1, inbox.reads())
        // the session is kept under the package and the room (name + the room id from the tag)
        assertTrue(NotificationSession.hasSession(KAKAO, Room("room1", BigInteger.valueOf(4242))))
    }

    @Test
    fun intakeNeedsActivationAKnownMessengerTypeAndBothActions() {
        val reply = pending("test.R", 3); val read = pending("test.D", 4)
        // Posts a message from Bob with room id 7 and reports whether intake took it, judged by a
        // room of that name appearing in the session.
        fun posted(room: String, pkg: String = KAKAO, withRead: Boolean = true): Boolean {
            listener.onNotificationPosted(chat(room, "Bob", "yo", 7, reply, if (withRead) read else null, pkg))
            return NotificationSession.findRoomByName(room) != null
        }
        assertTrue(posted("in_ok"))
        // a room that writes again is listed once
        assertTrue(posted("in_ok"))
        assertEquals(1, NotificationSession.getRooms().count { it.name == "in_ok" })
        // Without a read action the notification is not taken in.
        assertFalse(posted("in_noread", withRead = false))
        // another package counts only when its notification type names a known messenger
        installMessenger("org.example.chat")
        assertFalse(posted("in_unmapped", "org.example.chat"))
        // This package's own preference file names KakaoTalk as its notification type.
        app.getSharedPreferences("packageNotificationTypeorg.example.chat", Context.MODE_PRIVATE).edit()
            .putString("packageNotificationTypeName", KAKAO).commit()
        assertTrue(posted("in_mapped", "org.example.chat"))
        assertTrue(NotificationSession.hasSession("org.example.chat", Room("in_mapped", BigInteger.valueOf(7))))
        // With activation off in publicSettings, nothing is taken in.
        app.getSharedPreferences("publicSettings", Context.MODE_PRIVATE).edit().putBoolean("activation", false).commit()
        assertFalse(posted("in_inactive"))
    }

    @Test
    fun parserReadsTheNewAndTheOldKakaoTalkLayouts() {
        // Parsing needs no actions; logId 123 goes into the chatLogId extra and 99 becomes the
        // tag.
        val sbn = chat("room2", "Carol", "hello", 99, null, null, logId = 123)
        val new = KakaoTalkParser.parse(sbn, sbn.notification.extras, app.packageManager)
        assertEquals(listOf("room2", "Carol", "hello", KAKAO), listOf(new.room, new.sender, new.message, new.packageName))
        assertEquals("key-Carol", new.userHash)
        assertTrue(new.isGroupChat)
        assertEquals(BigInteger.valueOf(99), new.channelId)
        assertEquals(BigInteger.valueOf(123), new.logId)

        // 2309699 is one below 2309700, the version ChatFixtures gives for the new layout, so the
        // same notification is now read the old way.
        installMessenger(versionCode = 2309699)
        val old = KakaoTalkParser.parse(sbn, sbn.notification.extras, app.packageManager)
        // the old layout: sender from the title; no summary text, so the room is the title and no group chat
        assertEquals(listOf("Carol", "Carol"), listOf(old.room, old.sender))
        assertFalse(old.isGroupChat)
        assertNull(old.userHash)
        // A summary text supplies the room and marks the chat as a group.
        sbn.notification.extras.putString("android.summaryText", "room2")
        val oldGroup = KakaoTalkParser.parse(sbn, sbn.notification.extras, app.packageManager)
        assertEquals("room2", oldGroup.room)
        assertTrue(oldGroup.isGroupChat)
    }

    @Test
    fun replyFailsWithoutALiveReplyAction() {
        val sbn = chat("room3", "Dan", "x", 5, pending("test.GONE", 5), pending("test.GONE2", 6))
        val actions = sbn.notification.actions
        // Cancelling kills the reply intent, while the action stays in the notification.
        actions[0].actionIntent.cancel()
        val sender = MessageSender("none")
        assertFalse(sender.send(ActionModel(actions[0], actions[1]), "late"))
        // A cancelled reply intent and a missing reply action both make send return false.
        assertFalse(sender.send(ActionModel(null, actions[1]), "none"))
    }
}
