package com.velvilin.renletor.application.activity.editor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

/**
 * AutoComplete adapter
 * Methodology：根据预置的id获取控件
 */

class AutoCompleteAdapter : ArrayAdapter<AutoCompleteRow> {
    private val layoutId: Int

    constructor(context: Context, layout: Int, rows: ArrayList<AutoCompleteRow>) :
            super(context, layout, rows) {
        layoutId = layout
    }

    /**
     * A recycled view is filled in place by id, while a fresh view is inflated from the row
     * layout and filled the same way.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = getItem(position)
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val name = (
                view.findViewById<View>(com.velvilin.renletor.AppResources.id.autocomplete_text) as TextView?
                )
        val image = (
                view.findViewById<View>(com.velvilin.renletor.AppResources.id.autocomplete_image) as ImageView?
                )
        // 预判控件是否为null
        if (name != null) { name.text = row?.name ?: "Unknown" }
        if (image != null) { image.setImageBitmap(row?.image) }
        // A fresh view is inflated above, so a row's first view also gets the name and image.
        return view
    }
}
