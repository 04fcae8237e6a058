package com.velvilin.renletor.notify

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.UserHandle
import android.service.notification.StatusBarNotification
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.utils.SharedVar
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** What the user's side supplies: a bots folder, the messenger app, its chat notifications and their actions. */
object ChatFixtures {
    const val KAKAO = "com.kakao.talk"

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Points the app at a fresh base folder (with its Bots folder), as the first start does. */
    fun useBaseFolder(base: File) {
        MainApplication.buildFilesystem(base)
        app.getSharedPreferences("publicSettings", Context.MODE_PRIVATE).edit()
            .putString("baseFile", base.path).putBoolean("activation", true).commit()
    }

    /** Writes Bots/<name>/bot.json and its main file, as the create-bot dialog does. */
    fun bot(name: String, apiLevel: Int, js: String, option: JSONObject = JSONObject()): File {
        val folder = File(SharedVar.botsPath, name).apply { mkdirs() }
        File(folder, "$name.js").writeText(js)
        option.put("apiLevel", apiLevel)
        if (!option.has("scriptPower")) option.put("scriptPower", true)
        File(folder, "bot.json").writeText(JSONObject().put("main", "$name.js").put("option", option).toString())
        return folder
    }

    /** Installs the messenger with the given version code (KakaoTalk 2309700+ posts the new layout). */
    fun installMessenger(pkg: String = KAKAO, versionCode: Long = 2309700) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
    }

    fun pending(action: String, code: Int): PendingIntent =
        PendingIntent.getBroadcast(app, code, Intent(action).setPackage(app.packageName), PendingIntent.FLAG_MUTABLE)

    /** A chat notification laid out as KakaoTalk posts it: MessagingStyle, room in sub text, log id extra,
     *  the room id as tag, a reply action with a RemoteInput and a read action. */
    fun chat(
        room: String, sender: String, text: String, channelId: Long,
        reply: PendingIntent?, read: PendingIntent?, pkg: String = KAKAO, logId: Long = 77
    ): StatusBarNotification {
        val person = Person.Builder().setName(sender).setKey("key-$sender").build()
        val icon = Icon.createWithResource(app, android.R.drawable.ic_menu_send)
        val builder = Notification.Builder(app, "chat")
            .setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setContentTitle(sender).setContentText(text).setSubText(room)
            .setStyle(Notification.MessagingStyle(Person.Builder().setName("me").build())
                .setGroupConversation(true).addMessage(text, 1L, person))
            .addExtras(Bundle().apply { putLong("chatLogId", logId) })
        if (reply != null) builder.addAction(Notification.Action.Builder(icon, "답장", reply)
            .addRemoteInput(RemoteInput.Builder("reply_text").setLabel("답장").build()).build())
        if (read != null) builder.addAction(Notification.Action.Builder(icon, "읽음", read).build())
        return StatusBarNotification(pkg, pkg, 1, channelId.toString(), 10001, 0, builder.build(),
            UserHandle.getUserHandleForUid(0), null, System.currentTimeMillis())
    }

    /** Collects the intents that arrive for the given actions (the messenger's side of the PendingIntents). */
    class Inbox(vararg actions: String) : BroadcastReceiver() {
        val received = CopyOnWriteArrayList<Intent>()
        init {
            app.registerReceiver(this, IntentFilter().apply { actions.forEach { addAction(it) } }, Context.RECEIVER_EXPORTED)
        }
        override fun onReceive(context: Context, intent: Intent) { received.add(intent) }

        fun replies(): List<String> = received.mapNotNull {
            RemoteInput.getResultsFromIntent(it)?.getCharSequence("reply_text")?.toString()
        }

        /** Lets the bot threads work and the main looper deliver, until [done] or 20 s. */
        fun waitFor(done: Inbox.() -> Boolean): Boolean = waitUntil { done() }
    }

    fun waitUntil(done: () -> Boolean): Boolean = com.velvilin.renletor.script.BotFixtures.waitUntil(done)
}
