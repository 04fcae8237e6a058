/*
 * Handles clicks from several screens, with kind choosing the action and fixing the types that
 * target and extra must have. Three kinds jump the editor cursor or open a directory. Every other
 * kind starts a background compile of the named script and guards against repeats with a shared
 * map keyed by script name.
 */
package app.editor.listeners

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.DirectorySelectorActivity
import com.velvilin.renletor.application.activity.MainActivity
import com.velvilin.renletor.application.activity.ScriptListAdapter
import com.velvilin.renletor.application.activity.editor.ErrorListViewHolder
import com.velvilin.renletor.script.ScriptManagerCompat
import java.io.File
import org.mozilla.javascript.ast.ParseProblem

class MultiActionClickListener(val kind: Int, val target: Any, val extra: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> { // jump to the problem's offset
                val holder = target as ErrorListViewHolder
                val problem = extra as ParseProblem
                // Moves the editor cursor to the problem's offset in the file.
                holder.activity.moveCursor(problem.getFileOffset())
            }
            2 -> {
                val adapter = target as DirectorySelectorActivity.RecyclerAdapter
                val file = (extra as DirectorySelectorActivity).sdcard
                // Opens the activity's sdcard directory as the list's current folder.
                adapter.visitDirectory(file)
            }
            3 -> {
                val holder = target as DirectorySelectorActivity.RecyclerViewHolder
                // The file to open is the first element of the pair bound to this row.
                val file = (extra as Pair<*, *>).first as File
                holder.adapter.visitDirectory(file)
            }
            else -> { // compile the script unless it is already compiling
                val compilingScripts = ScriptListAdapter.compilingMap
                val name = target as String
                val adapter = extra as ScriptListAdapter
                // A missing entry counts as not compiling, so the first tap always starts a
                // compile.
                if (compilingScripts[name] == true) {
                    val snackbar = Snackbar.make(
                        (adapter.activity as MainActivity).findViewById<View>(R.id.fab)!!,
                        "Already Compiling",
                        -1
                    )
                    snackbar.show()
                } else {
                    // The flag is set on the main thread before the worker starts, so a second tap
                    // made before the worker runs still sees it.
                    compilingScripts[name] = true
                    // Compiling runs on a new thread so the click does not block the UI thread.
                    Thread { ScriptManagerCompat.initializeScript(name, true, false, context = adapter.activity) }.start()
                }
            }
        }
    }
}
