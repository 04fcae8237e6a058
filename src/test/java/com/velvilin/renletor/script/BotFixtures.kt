package com.velvilin.renletor.script

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Looper
import android.os.UserHandle
import android.service.notification.StatusBarNotification
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.script.api.legacy.ImageDB
import com.velvilin.renletor.utils.SharedVar
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.math.BigInteger
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** The user's side of a bot: the base folder, Bots/<name>/ as the create dialog writes it, and a messenger chat. */
object BotFixtures {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Points the app at a fresh base folder, as the first-run folder choice does. */
    fun useBaseFolder(base: File) {
        app.getSharedPreferences("publicSettings", Context.MODE_PRIVATE).edit().putString("baseFile", base.path).commit()
        MainApplication.buildFilesystem(base)
    }

    /** Bots/<name>/{bot.json, <name>.js, modules/}; apiLevel 1 is the legacy engine. */
    fun bot(name: String, js: String, apiLevel: Int? = null, option: JSONObject = JSONObject()): File {
        val folder = File(SharedVar.botsPath, name).apply { mkdirs() }
        File(folder, "modules").mkdirs()
        File(folder, "$name.js").writeText(js)
        if (apiLevel != null) option.put("apiLevel", apiLevel)
        File(folder, "bot.json").writeText(JSONObject().put("main", "$name.js").put("option", option).toString(4))
        ScriptManagerCompat.invalidateScript(name)
        return folder
    }

    /** A chat's reply action (with a RemoteInput) and read action, as the messenger attaches them. */
    fun actions(tag: String): ActionModel {
        val icon = Icon.createWithBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        val reply = Notification.Action.Builder(icon, "Reply", pending("reply.$tag", 1))
            .addRemoteInput(RemoteInput.Builder("reply_text").build()).build()
        val read = Notification.Action.Builder(icon, "Read", pending("read.$tag", 2)).build()
        return ActionModel(reply, read)
    }

    fun pending(action: String, code: Int): PendingIntent =
        PendingIntent.getBroadcast(app, code, Intent(action).setPackage(app.packageName), PendingIntent.FLAG_MUTABLE)

    fun chat(room: String, sender: String, msg: String, channelId: Long = 42, isGroupChat: Boolean = true) =
        KakaoTalkParsedData(
            room, sender, msg, "com.kakao.talk", sbn(channelId), BigInteger.valueOf(channelId),
            ImageDB(null, null), "hash-$sender", isGroupChat, false, BigInteger.valueOf(7), false
        )

    /** The posted notification as far as the engines read it: its tag is the chat's channel id. */
    private fun sbn(channelId: Long) = StatusBarNotification("com.kakao.talk", "com.kakao.talk", 1, channelId.toString(), 10001, 0,
        Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon).build(),
        UserHandle.getUserHandleForUid(0), null, System.currentTimeMillis())

    /** The messenger's side of the PendingIntents: collects what arrives for an action tag. */
    class Inbox(tag: String) : BroadcastReceiver() {
        val received = CopyOnWriteArrayList<Intent>()
        init {
            app.registerReceiver(this, IntentFilter().apply { addAction("reply.$tag"); addAction("read.$tag") },
                Context.RECEIVER_EXPORTED)
        }
        override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        fun replies(): List<String> = received.mapNotNull {
            RemoteInput.getResultsFromIntent(it)?.getCharSequence("reply_text")?.toString()
        }
        fun reads(): Int = received.count { it.action!!.startsWith("read.") }
    }

    /** What a call on a new thread returns, and whether it left a Rhino context entered there. */
    fun <T> onNewThread(call: () -> T): Pair<T, Boolean> {
        var result: Pair<T, Boolean>? = null
        thread { result = Pair(call(), org.mozilla.javascript.Context.getCurrentContext() != null) }.join()
        return result!!
    }

    /** Lets the bot threads run and the main looper deliver, until done or 20 s. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }
}
