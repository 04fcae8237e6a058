/*
 * Turns a KakaoTalk notification and its extras into a KakaoTalkParsedData. A package-manager
 * check of whether the app uses the new notification structure picks which extras supply the
 * sender, room name and group flag. The remaining fields come from the StatusBarNotification
 * itself.
 */
package com.velvilin.renletor.application.notification.parser

import android.app.Notification
import android.app.Person
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.text.SpannableString

import com.velvilin.renletor.application.notification.BaseParser
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.script.api.legacy.ImageDB
import com.velvilin.renletor.utils.KakaoTalkUtil

import java.math.BigInteger

object KakaoTalkParser : BaseParser {
    @Throws(PackageManager.NameNotFoundException::class)
    override fun parse(sbn: StatusBarNotification, data: Bundle, packageManager: PackageManager): KakaoTalkParsedData {
        // On Android R and later, the new structure reads the sender from the Person in the first
        // entry of the message array. Otherwise it falls back to the title, summary and large-icon
        // fields.
        val newStruct = KakaoTalkUtil.isNewStruct(sbn.packageName, packageManager)

        // Basic Data
        val senderName = if (newStruct && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) (((data["android.messages"] as Array<*>)[0]) as Bundle)["sender_person"].let { (it as Person).name }.toString() else data.getString("android.title")!!
        // The sender hash is the Person key, and it stays null on the legacy path.
        val senderHash = if (newStruct && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) (((data["android.messages"] as Array<*>)[0]) as Bundle)["sender_person"].let { (it as Person).key }.toString() else null
        // Both branches wrap the converted bitmap in an ImageDB whose second argument is null.
        val senderImageDb = if (newStruct && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ImageDB.icon2Bitmap((data.getParcelableArray("android.messages")?.get(0) as Bundle).getParcelable<Person>("sender_person")?.icon)
            .let { ImageDB(it, null) } else ImageDB.icon2Bitmap(sbn.notification.getLargeIcon())
            .let { ImageDB(it, null) }
        // Falls back to the title, then to an empty string. For example, a legacy notification
        // without summary text takes its title as the room name.
        val roomName = (if (newStruct) data.getString(Notification.EXTRA_SUB_TEXT) else data.getString(Notification.EXTRA_SUMMARY_TEXT)) ?: (data.getString(Notification.EXTRA_TITLE) ?: "")
        // On the legacy path, a notification is treated as a group chat only when summary text is
        // present. Bundle.getBoolean gives false when the extra is absent.
        val isGroupChat = if (newStruct) data.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION) else data.getString(Notification.EXTRA_SUMMARY_TEXT) != null

        // Extras Data
        val logId = if (sbn.tag != null) BigInteger(sbn.tag) else BigInteger.ZERO
        val text = data[Notification.EXTRA_TEXT]
        // The text counts as multi-chat only when it arrives as a SpannableString rather than a
        // plain string.
        val isMultiChat = text is SpannableString
        // getLong reads chatLogId, and the id is zero when the key is absent.
        val bundleChatId = if (data.containsKey("chatLogId")) BigInteger.valueOf(data.getLong("chatLogId")) else BigInteger.ZERO
        // Any nonzero hashCode of the posting user's handle counts as a work profile.
        val isWorkProfile = sbn.user.hashCode() != 0
        // An absent text extra becomes the string "null" here.
        val message = text.toString()
        val packageName = sbn.packageName
        val notification = sbn
        return KakaoTalkParsedData(roomName, senderName, message, packageName, notification, logId, senderImageDb, senderHash, isGroupChat, isMultiChat, bundleChatId, isWorkProfile)
    }
}
