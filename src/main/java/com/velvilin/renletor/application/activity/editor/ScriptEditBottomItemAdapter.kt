/*
 * Feeds the editor's shortcut bar. The constructor loads shortcut strings from a file, or writes a
 * default set to it, and puts an indent string in front of them. Binding shows a tab icon for the
 * first item and plain text for the rest. Each one is white when lightTheme is true and black
 * otherwise. Every button gets an ItemClickListener built from this adapter and the item's
 * position.
 */
package com.velvilin.renletor.application.activity.editor

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.editor.listeners.ItemClickListener
import com.velvilin.renletor.R
import com.velvilin.renletor.utils.SharedVar
import java.io.File

class ScriptEditBottomItemAdapter(
    val editText: EditText,
    val lightTheme: Boolean? = true,
    indentSize: Int
) : RecyclerView.Adapter<ScriptEditBottomItemHolder>() {
    var items: Array<String>
    init {
        // Shortcuts come from editor_shortcuts.txt, which is created with defaults on first use
        val file = File(SharedVar.baseFile, "editor_shortcuts.txt")
        val itemArray = if (file.exists() && file.isFile) {
            // Splits on "\n" only. A trailing newline therefore yields an empty final item, and a
            // file with "\r\n" endings leaves "\r" on each item.
            file.readText().split("\n").toTypedArray()
        } else {
            file.createNewFile()
            val rawItemArray = arrayOf("=>", "<", ">", "{", "}", "(", ")", ";", ":", ",", "\"", "'", "=", "[", "]", ".", "&", "|", "_", "!", "^", "+", "-", "*", "/", "\\", "%", "#", "@", "?")
            // The defaults are saved one per line, so the next launch reads the same list back
            // through the branch above.
            file.writeText(rawItemArray.joinToString("\n"))
            rawItemArray
        }
        // The first item is always the indent
        items = arrayOf(" ".repeat(indentSize)) + itemArray
    }
    override fun onBindViewHolder(holder: ScriptEditBottomItemHolder, position: Int) {
        val item = items[position]
        // The indent string at position 0 is never shown as text, only as the tab icon.
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.ic_keyboard_tab_black_24dp)
            holder.icon.imageTintList = ColorStateList.valueOf(
                when (lightTheme) {
                    // A null lightTheme falls to the else branch, giving the same black tint as
                    // false.
                    true -> 0xFFFFFFFF.toInt()
                    else -> 0xFF000000.toInt()
                }
            )
            holder.icon.visibility = View.VISIBLE
        } else {
            holder.text.text = item
            holder.text.setTextColor(when(lightTheme) { true -> 0xFFFFFFFF.toInt() else -> 0xFF000000.toInt() })
            holder.text.visibility = View.VISIBLE
        }
        // The position passed here matches the index into items, including the indent at 0.
        holder.button.setOnClickListener(ItemClickListener(this, position, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScriptEditBottomItemHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_edit_bottom, parent, false)
        // Holders are not reused. Since binding only ever makes one of text or icon visible, this
        // keeps a recycled holder from showing both.
        return ScriptEditBottomItemHolder(itemView).apply { setIsRecyclable(false) }
    }

    /**
     * Counts the indent item too, so it is one more than the number of shortcut strings.
     */
    override fun getItemCount(): Int = items.size
}
