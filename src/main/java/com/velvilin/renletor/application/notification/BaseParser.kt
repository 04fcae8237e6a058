package com.velvilin.renletor.application.notification

import android.content.pm.PackageManager
import android.os.Bundle
import android.service.notification.StatusBarNotification
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData

/**
 * Interface for **all** parser.
 *
 * `BaseParser` will be used to parse any [StatusBarNotification] from any package as long as there is an existing parser for it
 */
interface BaseParser {
    /**
     * Parses packet data and returns room, sender, message and room ID.
     *
     * @param sbn [StatusBarNotification] that contains the data given
     * @param data packet data
     * @return parsed [KakaoTalkParsedData]
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun parse(sbn: StatusBarNotification, data: Bundle, packageManager: PackageManager): KakaoTalkParsedData
}
