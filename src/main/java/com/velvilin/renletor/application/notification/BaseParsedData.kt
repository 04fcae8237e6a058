package com.velvilin.renletor.application.notification

import android.service.notification.StatusBarNotification
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.application.notification.models.Room
import java.math.BigInteger
import kotlin.properties.Delegates

/**
* Class that represents [StatusBarNotification] with proper data.
*
* This object shall be passed directly to any application logic.
*/
abstract class BaseParsedData {

    /**
     * Subclasses must override these; the notNull delegate is never assigned here, so reading one
     * that is not overridden throws IllegalStateException.
     */
    open val room: String by Delegates.notNull<String>()
    open val sender: String by Delegates.notNull<String>()
    open val message: String by Delegates.notNull<String>()
    open val packageName: String by Delegates.notNull<String>()
    open val channelId: BigInteger by Delegates.notNull<BigInteger>()
    open val sbn: StatusBarNotification?
        get() = null

    /**
     * A new Room is built from room and channelId on every read.
     */
    val parsedRoom: Room
        get() = Room(room, channelId)

    fun isKakaoTalkData(): Boolean {
        return this is KakaoTalkParsedData
    }

    companion object {
        /**
         * Create blank/null object.
         *
         * Note that this data doesn't contain raw [StatusBarNotification] object.
         */
        fun createNullObject(): BaseParsedData {
            // channelId is overridden with zero here, so reading channelId or parsedRoom on this
            // object yields empty values.
            return object : BaseParsedData() {
                override val room: String
                    get() = ""
                override val sender: String
                    get() = ""
                override val message: String
                    get() = ""
                override val packageName: String
                    get() = ""
                override val channelId: BigInteger
                    get() = BigInteger.ZERO
                override val sbn: StatusBarNotification?
                    get() = null
            }
        }
    }
}
