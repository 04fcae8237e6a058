/*
 * Gives callers one entry point for notification parsing. parseKakaoTalk hands its arguments
 * straight to KakaoTalkParser, returns its result and passes on any NameNotFoundException declared
 * there.
 */
package com.velvilin.renletor.application.notification.parser

import android.content.pm.PackageManager
import android.os.Bundle
import android.service.notification.StatusBarNotification

import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData

object NotificationParser {
    @Throws(PackageManager.NameNotFoundException::class)
    fun parseKakaoTalk(sbn: StatusBarNotification, bundle: Bundle, packageManager: PackageManager) : KakaoTalkParsedData {
        return KakaoTalkParser.parse(sbn, bundle, packageManager)
    }
}
