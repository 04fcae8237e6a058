/*
 * Backs a RecyclerView list of strings that can be narrowed by a case-insensitive substring
 * filter. The first call to filter copies the current items into allItems, and each later filter
 * rebuilds items from that copy. updateItem replaces items only, so the copy keeps its earlier
 * contents.
 */
package com.velvilin.renletor.application.activity.editor.auto

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.AppResources
import java.util.Locale

class ScriptEditBottomAutoAdapter(
    private val light: Boolean? = true,
    item: Iterable<String>
) : RecyclerView.Adapter<ScriptEditBottomAutoHolder>() {

    var items = ArrayList(item.toList())
    private val allItems = ArrayList<String>()

    override fun onBindViewHolder(holder: ScriptEditBottomAutoHolder, position: Int) {
        holder.text.text = items[position].toString()
        // Text is white only when light is true; both false and null give black.
        holder.text.setTextColor(if(light == true) Color.WHITE else Color.BLACK)
        holder.text.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScriptEditBottomAutoHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutId = AppResources.layout.item_edit_bottom
        val view = inflater.inflate(layoutId, parent, false)
        val holder = ScriptEditBottomAutoHolder(view)
        holder.setIsRecyclable(false)
        return holder
    }


    fun filter(charText: String, callback: (Boolean) -> Unit) {
        // The copy is taken only while allItems is empty, so if items was empty at the first call,
        // the copy is taken again on a later call.
        if (allItems.isEmpty()){
            allItems.addAll(items)
        }
        val searchQuery = charText.lowercase(Locale.getDefault()).trim()
        items.clear()
        // A blank query restores every item and reports true; otherwise the callback gets true
        // only when nothing matched.
        if (searchQuery.isEmpty()) {
            items.addAll(allItems)
            callback(true)
        } else {
            allItems.forEach { item ->
                if (item.contains(searchQuery, ignoreCase = true)) {
                    items.add(item)
                }
            }
            callback(items.isEmpty())
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateItem(item: Iterable<String>) {
        this.items.clear()
        this.items.addAll(item.toList())
        notifyDataSetChanged()
    }

}
