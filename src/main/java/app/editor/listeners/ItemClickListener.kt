/*
 * Handles a click in one of three ways, fixed by kind at construction. The adapter constructor
 * stores the adapter in data, and the Bundle constructor always selects navigation.
 */
package app.editor.listeners

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.application.activity.editor.ScriptEditBottomItemAdapter
import com.velvilin.renletor.utils.PackageItem

class ItemClickListener private constructor(val kind: Int, val position: Int, val data: Any?) : View.OnClickListener {

    /**
     * The parameter order differs from the primary constructor. The adapter is stored as data.
     */
    constructor(adapter: RecyclerView.Adapter<*>, position: Int, kind: Int) : this(kind, position, adapter)
    /**
     * Here position is the navigation destination or action id, not a list index.
     */
    constructor(position: Int, data: Bundle?) : this(2, position, data)

    override fun onClick(v: View) {
        when (kind) {
            0 -> { // insert the item's text at the cursor
                val adapter = data as ScriptEditBottomItemAdapter
                // Inserts at selectionEnd, so any selected text is kept and the item's text goes
                // after it.
                adapter.editText.text?.insert(adapter.editText.selectionEnd, adapter.items[position])
            }
            1 -> { // reset the package's notification type
                val item = data as PackageItem
                val packages = item.items
                // Each package has its own preferences file, named by appending its package name.
                // Mode 0 is private mode.
                item.context.getSharedPreferences("packageNotificationType" + packages[position].packageName, 0)
                    .edit().remove("packageNotificationTypeName").apply()
                // The optional callback gets the package item after the removal has been queued.
                item.deleteEvent?.invoke(packages[position])
            }
            else -> {
                Navigation.findNavController(v).navigate(position, data as Bundle?)
            }
        }
    }
}
