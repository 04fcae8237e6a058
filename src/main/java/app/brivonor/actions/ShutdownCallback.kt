package app.brivonor.actions

import android.os.Handler
import android.os.Looper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velvilin.renletor.application.activity.settings.BrivoNorFragment
import com.velvilin.renletor.script.ScriptManagerCompat

/**
 * Run on the shutdown worker once the bot's threads have stopped. Kind 0 finishes deleting the
 * bot (ActionClickListener 0): the folder is removed through safeDeleteScript, which also tells
 * the main screen, and the settings screen of the deleted bot is closed.
 */
class ShutdownCallback(val kind: Int, val fragment: BrivoNorFragment, val builder: MaterialAlertDialogBuilder) : () -> Any {
    override fun invoke(): Any {
        val deleted = ScriptManagerCompat.safeDeleteScript(fragment.scriptName)
        return Handler(Looper.getMainLooper()).post {
            if (deleted) fragment.activity?.finish()
        }
    }
}
