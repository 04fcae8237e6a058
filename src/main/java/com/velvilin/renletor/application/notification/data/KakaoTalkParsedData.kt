package com.velvilin.renletor.application.notification.data

import android.service.notification.StatusBarNotification
import com.velvilin.renletor.application.notification.BaseParsedData
import com.velvilin.renletor.script.api.legacy.ImageDB
import java.math.BigInteger

/**
* Class that represents [StatusBarNotification] with proper data.
*
* This object shall be passed directly to any application logic.
*/
data class KakaoTalkParsedData(
    override val room: String,
    override val sender: String,
    override val message: String,
    override val packageName: String,
    override val sbn: StatusBarNotification?,
    override val channelId: BigInteger,
    val imageDB: ImageDB,
    val userHash: String?,
    val isGroupChat: Boolean,
    val isMention: Boolean,
    val logId: BigInteger,
    val isMultiChat: Boolean
) : BaseParsedData()
