/*
 * Runs as a notification listener that also keeps an ongoing foreground notification, and forwards
 * posted and removed notifications to every installed script whose "scriptPower" option is on. A
 * posted notification first goes to each powered script's notification hook along with a
 * SessionManager for its package. If it comes from a default messenger and offers both a reply
 * action and a mark-read action, it is then parsed, stored as a session for its package and room,
 * and passed to each powered script's responder unless that script's "targetMessengers" option
 * turns the package off. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, updates the ongoing notification's text or starts and stops foreground mode. The
 * "activation" preference gates both notification callbacks and the foreground start in onCreate.
 */
package com.velvilin.renletor.application.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.preference.PreferenceManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callback.RenleTorTaskRunnable
import app.compat.ApiHelpers
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.notification.BaseParsedData
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.data.KakaoTalkParsedData
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.application.notification.parser.NotificationParser
import com.velvilin.renletor.application.notification.session.NotificationSession
import com.velvilin.renletor.script.BotFinder
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.BrivoNor
import com.velvilin.renletor.script.SessionManager
import com.velvilin.renletor.utils.FileManager
import com.velvilin.renletor.utils.SharedVar
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.math.BigInteger
import java.util.Locale

class NotificationListener : NotificationListenerService() {

    /**
     * Checks each of the three actions separately, and at most one of them matches a given intent.
     */
    private val updateReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.velvilin.renletor.action_update_notification") {
                // The "data" extra must be present, or the non-null assertion throws. An empty
                // list of active bots is shown as a placeholder text.
                var text = intent.getStringExtra("data")!!
                if (text.isEmpty())
                    text = "< NO ACTIVE BOTS >"
                val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)!!
                // Building the notification always caches it, even while inactive, so a later
                // start_service broadcast shows the newest text.
                val notification = buildForegroundNotification(text)

                // 서비스가 활성 상태일 때만 알림을 갱신한다.
                if (serviceActive)
                    manager.notify(NOTIFICATION_ID, notification)
            }

            if (intent.action == "com.velvilin.renletor.action_stop_service") {
                // Passing true also removes the ongoing notification, and clearing the flag makes
                // later text updates skip notify.
                stopForeground(true)
                serviceActive = false
            }
            if (intent.action == "com.velvilin.renletor.action_start_service") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    // Reuses the last built notification, or builds one with empty text if none
                    // has been built yet.
                    ApiHelpers.startForegroundNotification(this@NotificationListener, foregroundNotification ?: buildForegroundNotification(""))
                else
                    startForeground(NOTIFICATION_ID, foregroundNotification ?: buildForegroundNotification(""))

                serviceActive = true
            }
        }
    }

    /**
     * Tracks whether foreground mode is on, so that update broadcasts do not post the notification
     * while the service is stopped.
     */
    private var serviceActive = false
    /**
     * Holds the notification most recently built by buildForegroundNotification.
     */
    private var foregroundNotification: Notification? = null

    companion object {
        const val NOTIFICATION_PENDING_INTENT = 0
        const val NOTIFICATION_ID = 1

        fun updateNotification(context: Context?, switchMap: Map<String, Boolean>) {
            // 켜져 있는 스크립트 목록으로 알림 업데이트 요청을 전송함
            val intent = Intent("com.velvilin.renletor.action_update_notification")
            // Sends only the names switched on, one per line, so {"a" to true, "b" to false, "c"
            // to true} becomes "a\nc".
            intent.putExtra("data", switchMap.filter{ it.value }.map { (script, _) -> script }.joinToString("\n"))
            // A null context falls back to the application context, which works because the
            // receiver is registered with the same local broadcast manager.
            LocalBroadcastManager.getInstance(context ?: MainApplication.context).sendBroadcast(intent)
        }
    }

    private fun buildForegroundNotification(text: String): Notification {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Request code 0 with the same intent makes every build share one PendingIntent, which
        // opens MainActivity as a fresh launcher task.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
        val builder = NotificationCompat.Builder(
            this,
            "com.velvilin.renletor.notification.foreground_service"
        ).apply {
            setStyle(NotificationCompat.BigTextStyle().bigText(text))
            setContentText(text)
            setSmallIcon(R.drawable.ic_icon_gear)
            setContentIntent(pendingIntent)
            setOngoing(true)
        }
        // Cached here so the start_service branch of the receiver can restart foreground mode
        // without rebuilding.
        foregroundNotification = builder.build()
        return foregroundNotification!!
    }

    override fun onCreate() {
        // 시작 시 자동 컴파일 설정이 켜져 있으면 컴파일 작업 실행
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("public_settings_auto_compile_on_start", true) && MainApplication.context.getSharedPreferences("publicSettings", Context.MODE_PRIVATE).getString("baseFile", null) != null)
            // Runs only when the auto-compile preference is on (default true) and a "baseFile" has
            // been saved.
            Thread(RenleTorTaskRunnable(2)).start()

        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, IntentFilter().apply {
            addAction("com.velvilin.renletor.action_update_notification")
            addAction("com.velvilin.renletor.action_stop_service")
            addAction("com.velvilin.renletor.action_start_service")
        })
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(
                "com.velvilin.renletor.notification.foreground_service",
                getString(R.string.service_channel_name),
                NotificationManager.IMPORTANCE_MIN
            ).apply { setShowBadge(true) }
        )
        // 스크립트 실행중 값이 있으면 노티피케이션 생성
        if (getSharedPreferences("publicSettings", Context.MODE_PRIVATE).getBoolean("activation", true)) {
            // Enters foreground only when "activation" is on (default true). Otherwise the service
            // stays out of foreground until a start_service broadcast arrives. The text lists the
            // names of the bots found powered on, one per line.
            serviceActive = true
            startForeground(
                NOTIFICATION_ID,
                buildForegroundNotification(
                    BotFinder.findPoweredOn(File(SharedVar.botsPath))
                        .joinToString(separator = "\n", transform = { it.name })
                        .removeSuffix("\n")
                )
            )
        }
        // The base onCreate is called last, after the receiver and the channel are set up.
        super.onCreate()
    }

    // 안드로이드의 onNotificationPosted 함수를 통해 알림을 분석합니다.
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)

        // 미작동시 즉시 종료.
        if(!getSharedPreferences("publicSettings", Context.MODE_PRIVATE).getBoolean("activation", true)) return

        val packageName = sbn.packageName

        // 모든 스크립트에 한해서 이벤트를 전송한다.
        val scripts = BotFinder.findAll().map { it.name }
        // ---------------------------------------------------------------------------------------------------
        // Administrator (관리자)
        SessionManager(packageName).let { manager ->
            scripts.forEach { script->
                // ScriptPower 가 켜져 있으면 알림 분석 이벤트 전송
                if (readOption(BrivoNor(script), "scriptPower", false)
                ) ScriptManagerCompat.callOnNotificationPosted(script, sbn, manager)
            }
        }
        // ---------------------------------------------------------------------------------------------------
        // Parser (파서)
        // 메신저 설정 불러오기
        val messengerSettings = getSharedPreferences("packageNotificationType$packageName", Context.MODE_PRIVATE)
        // 메신저 종류 가져오기. 기본값: 메신저 패키지 명
        val notificationTypeName =
            messengerSettings.getString("packageNotificationTypeName", packageName)
        // The type name defaults to the package name, but a per-package preference can map a
        // package to another type. That name picks the parser, while the session and the target
        // filter still use the real package name.
        if(!SharedVar.defaultMessengers.contains(notificationTypeName)) return
        val extras = sbn.notification.extras
        // Wearable actions take priority. If there are none, the notification's own actions are
        // used, and a notification with no actions at all ends processing here.
        val actions = (if (Notification.WearableExtender(sbn.notification).actions.isNotEmpty())
            Notification.WearableExtender(sbn.notification).actions
        else
            sbn.notification.actions?.takeIf { it.isNotEmpty() }?.toList())
            ?: return
        // Matching is done on the lowercased title, and the last match wins. For actions titled
        // "Reply" and "Mark as read", "Reply" becomes the reply action and "Mark as read" the read
        // action. A notification lacking either one ends processing.
        val replyAction = actions.findLast { it.title.toString().lowercase(Locale.getDefault())
            .contains(Regex("reply|답장")) } ?: return
        // 답장 액션으로 잡힌 항목은 읽음 액션에서 제외한다.
        val markReadAction = actions.findLast { !it.title.toString().lowercase(Locale.getDefault())
            .contains(Regex("reply|답장")) && it.title.toString().lowercase(Locale.getDefault())
            .contains(Regex("read|읽음")) } ?: return
        val actionModel = ActionModel(replyAction, markReadAction)
        // Only "com.kakao.talk" is parsed. Type names that fall to the else branch get a null
        // object.
        val parsedData = when (notificationTypeName) {
            "com.kakao.talk"            -> NotificationParser.parseKakaoTalk(sbn, extras, packageManager)
            "com.whatsapp", "com.whatsapp.w4b" -> TODO("일단 보류")
            "com.facebook.orca", "com.facebook.mlite" -> TODO("일단 보류")
            else -> BaseParsedData.createNullObject()
        }
        // Only KakaoTalk data gives a real channel id. Any other parsed data is stored with a zero
        // channel id.
        if(parsedData.isKakaoTalkData() && parsedData is KakaoTalkParsedData)
            NotificationSession.setSession(packageName, Room(parsedData.room, parsedData.channelId), actionModel)
        else
            NotificationSession.setSession(packageName, Room(parsedData.room, BigInteger.ZERO), actionModel)
        // The second pass reads each script's settings file again, so option changes take effect
        // on the next notification.
        scripts.forEach { script ->
            val settings = BrivoNor(script)
            // ScriptPower 가 켜져 있으면 알림 분석 이벤트 전송
            if(readOption(settings, "scriptPower", false)) {
                // 메신저 종류 필터링
                val targetMessengers = readOption(settings, "targetMessengers", JSONObject())
                // A package missing from "targetMessengers" is allowed, and only an explicit false
                // blocks it. {"com.kakao.talk": false} blocks KakaoTalk, while {} allows every
                // package.
                if (!targetMessengers.has(packageName) || targetMessengers.getBoolean(packageName)) {
                    ScriptManagerCompat.callResponder(script, parsedData, actionModel, isDebugMode = false)
                }
            }
        }
    }

    // 안드로이드의 onNotificationRemoved 함수를 통해 알림을 분석합니다.
    override fun onNotificationRemoved(sbn: StatusBarNotification, rankingMap: NotificationListenerService.RankingMap, reason: Int) {
        // Removals skip parsing and sessions. Only the powered-script pass runs, and it gets the
        // ranking map and the removal reason.
        super.onNotificationRemoved(sbn, rankingMap, reason)

        // 미작동시 즉시 종료.
        if(!getSharedPreferences("publicSettings", Context.MODE_PRIVATE).getBoolean("activation", true)) return

        // 모든 스크립트에 한해서 이벤트를 전송한다.
        val scripts = BotFinder.findAll().map { it.name }
        // ---------------------------------------------------------------------------------------------------
        // Administrator (관리자)
        scripts.forEach { script->
            // ScriptPower 가 켜져 있으면 알림 제거 이벤트 전송
            if (readOption(BrivoNor(script), "scriptPower", false)
            ) ScriptManagerCompat.callOnNotificationRemoved(script, sbn, rankingMap, reason)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Shows a short toast on every start command, then returns the base class result.
        Toast.makeText(this, "onStartCommand", Toast.LENGTH_SHORT).show()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Unregisters the receiver that onCreate registered, so the local broadcast manager keeps
        // no reference to the destroyed service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        super.onDestroy()
    }

    // 스크립트 설정 파일의 "option" 객체에서 값을 읽는다. 파일이 없거나 읽기에 실패하면 기본값을 돌려준다.
    private inline fun <reified T : Any> readOption(settings: BrivoNor, key: String, defaultValue: T): T {
        // The settings file is located by the script's baseFile and settingsFileName. A missing
        // file returns the default without reading anything.
        val file = File(settings.baseFile, settings.settingsFileName)
        if (!file.exists()) return defaultValue
        return try {
            // Any failure returns the default: unreadable JSON, no "option" object, a missing key,
            // a wrong value type or a failed cast. With {"option":{"scriptPower":true}}, reading
            // "scriptPower" with default false gives true, and without the key it gives false.
            val option = JSONObject(FileManager.read(file)).getJSONObject("option")
            // Chooses the typed JSON getter from the reified type of the default value, and any
            // other type falls back to the untyped get before the cast.
            when (T::class) {
                Boolean::class -> option.getBoolean(key)
                Int::class -> option.getInt(key)
                Long::class -> option.getLong(key)
                Double::class -> option.getDouble(key)
                String::class -> option.getString(key)
                JSONObject::class -> option.getJSONObject(key)
                JSONArray::class -> option.getJSONArray(key)
                else -> option.get(key)
            } as T
        } catch (e: Exception) {
            defaultValue
        }
    }
}
