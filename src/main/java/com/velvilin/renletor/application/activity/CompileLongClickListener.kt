/*
 * Handles a long press in one of two ways, chosen by mode. Mode 0 unloads the named script and
 * refreshes its compile state in the list adapter. Any other mode opens the holder's script file
 * in an outside app through a FileProvider URI. The target and extra values are untyped and cast
 * for each mode. Mode 0 needs (String, ScriptListAdapter) and other modes need
 * (ScriptListViewHolder, View); a wrong pair throws ClassCastException.
 */
package com.velvilin.renletor.application.activity

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import com.velvilin.renletor.script.ScriptManagerCompat

class CompileLongClickListener(
    private val mode: Int,
    private val target: Any,
    private val extra: Any
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        when (mode) {
            0 -> {    // スクリプトをアンロードしてコンパイル状態を更新
                val extra = extra as ScriptListAdapter
                val name = target as String

                ScriptManagerCompat.unloadScript(name)
                // Runs only after the unload, so the adapter shows the state that follows it.
                extra.updateCompileState(name, true, false)

                return true
            }
            else -> {    // スクリプトファイルを外部アプリで開く

                // Returning false leaves the long press unconsumed when the holder has no file.
                if ((target as ScriptListViewHolder).scriptFile == null)
                    return false


                val extra = extra as View
                val context = extra.context

                //既存のファイルアプリで開く。
                val authority = extra.context.packageName + ".provider"
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // set up for this authority.
                val uri = FileProvider.getUriForFile(context, authority, target.scriptFile!!)
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                }

                val type = extra.context.contentResolver.getType(uri)
                try {
                    intent.setDataAndType(uri, type)
                    extra.context.startActivity(intent)
                } catch (ex: Exception) {
                    intent.setDataAndType(uri, "text/*")
                    extra.context.startActivity(intent)
                }

                return true
            }
        }
    }
}
