package app.brivonor.actions

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.settings.BrivoNorFragment
import com.velvilin.renletor.script.ScriptManagerCompat
import com.velvilin.renletor.utils.PackageItem
import com.velvilin.renletor.utils.misc.PackageInfo
import kotlin.jvm.internal.Ref

/**
 * Worker-thread job. Kind 0 (BrivoNorFragment.shutdownThreads) waits until the bot has no active
 * thread, then closes the "Interrupting..." dialog and runs the callback on this thread. The
 * adapter form (PackageItem) builds the package list (all installed packages when items is null)
 * and hands it to the adapter on the main thread, then runs loadFinish.
 */
class ShutdownThreadRunnable : Runnable {
    val kind: Int
    val target: Any?
    val items: ArrayList<PackageInfo>?
    val callback: (() -> Any)?
    val dialog: Ref.ObjectRef<Any?>?

    constructor(kind: Int, fragment: BrivoNorFragment, afterShutdown: (() -> Any)?, dialog: Ref.ObjectRef<Any?>) {
        this.kind = kind
        this.target = fragment
        this.items = null
        this.callback = afterShutdown
        this.dialog = dialog
    }

    constructor(adapter: PackageItem, items: ArrayList<PackageInfo>?, loadFinish: (() -> Unit)?) {
        this.kind = 1
        this.target = adapter
        this.items = items
        this.callback = loadFinish
        this.dialog = null
    }

    override fun run() {
        val handler = Handler(Looper.getMainLooper())
        when (kind) {
            0 -> {
                val fragment = target as BrivoNorFragment
                var waited = 0L
                while (ScriptManagerCompat.getActiveThreadsCount(fragment.scriptName) > 0) {
                    Thread.sleep(100)
                    waited += 100
                    // After 3 seconds the dialog tells the user that the interruption takes long.
                    if (waited == 3000L) handler.post {
                        (dialog?.element as AlertDialog?)?.apply {
                            setTitle(R.string.settings_dialog_thread_interruption_taking_long_time_title)
                            setMessage(fragment.getString(R.string.settings_dialog_thread_interruption_taking_long_time_message))
                        }
                    }
                }
                handler.post {
                    (dialog?.element as AlertDialog?)?.dismiss()
                    fragment.context?.let {
                        Toast.makeText(it, R.string.settings_toast_thread_interrupt_success, Toast.LENGTH_SHORT).show()
                    }
                }
                callback?.invoke()
            }
            else -> {
                val adapter = target as PackageItem
                val list = items ?: ArrayList(
                    adapter.packageManager.getInstalledApplications(0)
                        .map { PackageInfo.newInstance(adapter.context, it.packageName) }
                        .sortedBy { it.appName.lowercase() }
                )
                handler.post {
                    adapter.setItem(list)
                    callback?.invoke()
                }
            }
        }
    }
}
