/*
 * Handles uncaught exceptions for the application: it writes the stack trace to
 * FATAL_ERROR_LOG.log under SharedVar.baseFile, then branches on the exception type. A
 * RhinoException with a source name is treated as a script failure: that script's threads are shut
 * down, a runtime-error notification is posted and the exception goes to Crashlytics. The handler
 * then returns without passing the exception on. Any other throwable gets a notification that
 * holds the trace and opens CrashLogActivity, then goes to MainApplication.androidDefaultUEH, as
 * it also does if reporting throws.
 */
package app.runtime

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.CrashLogActivity
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.script.ScriptNotification
import com.velvilin.renletor.utils.SharedVar
import hide.NekoMaid
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import org.mozilla.javascript.RhinoException

class CrashHandler(val application: MainApplication) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        val context = application
        try {
            val errorReport = StringWriter()
            e.printStackTrace(PrintWriter(errorReport))
            val stackTrace = errorReport.toString()
            val fileName = "FATAL_ERROR_LOG.log"
            val file = File(SharedVar.baseFile, fileName)
            file.parentFile.mkdirs()
            // writeText overwrites the file, so it keeps only the latest trace.
            file.createNewFile()
            file.writeText(stackTrace)
            val intent = Intent(
                context, CrashLogActivity::class.java
            )
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK // 어느 상태에서 실행되던 새로운 task를 생성한다 | 기존 task의 액티비티를 모두 제거한다
            // This is null for every throwable that is not a RhinoException.
            val sourceName = (e as? RhinoException)?.sourceName()
            if (sourceName != null) {
                ScriptManagerCompat.shutdownThreads(sourceName)
                ScriptNotification(null, sourceName).notifyRuntimeError(NekoMaid.makeErrorMessage(e), true)
                FirebaseCrashlytics.getInstance().recordException(e)
                return
            } else {
                val pedingintent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                ) // 즉시 실행하지않고 나중에 실행하도록 대기만 하도록 한다 | This pending intent is immutable
                val channelID = "com.velvilin.renletor.notification.foreground_service"

                // Reuses the foreground service channel id.
                val notificationBuilder = NotificationCompat.Builder(context, channelID)
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(stackTrace))
                notificationBuilder.setContentTitle("MessengerBot Crashed")
                notificationBuilder.setSmallIcon(AppResources.drawable.ic_icon_gear)
                notificationBuilder.setContentText(stackTrace)
                notificationBuilder.setContentIntent(pedingintent)

                val notification = notificationBuilder.build()
                val notificationManagerCompat = NotificationManagerCompat.from(context)
                // Without POST_NOTIFICATIONS the notification is skipped; its id is the trace's
                // hash, so the same trace replaces the earlier notification.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    notificationManagerCompat.notify(stackTrace.hashCode(), notification)
                }

            }
            MainApplication.androidDefaultUEH!!.uncaughtException(thread, e)
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
            MainApplication.androidDefaultUEH!!.uncaughtException(thread, e)
        }
    }

}
