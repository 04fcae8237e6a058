package com.velvilin.renletor.notify

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.UserHandle
import android.service.notification.StatusBarNotification
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The messenger app and its chat notifications; the bots folder, bots and actions come from BotFixtures. */
object ChatFixtures {
    const val KAKAO = "com.kakao.talk"

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Installs the messenger with the given version code (KakaoTalk 2309700+ posts the new layout). */
    fun installMessenger(pkg: String = KAKAO, versionCode: Long = 2309700) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
    }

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
}
