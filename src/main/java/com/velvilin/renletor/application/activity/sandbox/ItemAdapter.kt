/*
 * Supplies a RecyclerView with a fixed number of rows, inflating each from a simple item layout
 * and filling it through ItemHolder with HTML-styled text.
 */
package com.velvilin.renletor.application.activity.sandbox

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.R

class ItemAdapter(private val itemCount: Int) : RecyclerView.Adapter<ItemHolder>() {
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Row 2 repeats the underlined index and bold label three times, so each row shows one
        // line more than the row above it.
        holder.text = HtmlCompat.fromHtml(
            "<u>#$position</u> - <b>Test</b><br>".repeat(position + 1).trim(),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.very_simple_item_1, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return itemCount
    }
}
