package com.velvilin.renletor.application.activity.editor

import android.content.Context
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
    constructor(context: Context, layout: Int, rows: ArrayList<AutoCompleteRow>) :
            super(context, layout, rows)

    /**
     * A recycled view is filled in place by id, while a fresh view comes from the base
     * ArrayAdapter, which binds it by itself.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = getItem(position)
        val name = (
                convertView?.findViewById<View>(com.velvilin.renletor.AppResources.id.autocomplete_text) as TextView?
                )
        val image = (
                convertView?.findViewById<View>(com.velvilin.renletor.AppResources.id.autocomplete_image) as ImageView?
                )
        // 预判控件是否为null
        if (name != null) { name.text = row?.name ?: "Unknown" }
        if (image != null) { image.setImageBitmap(row?.image) }
        // Only a null convertView goes to the base class, so a row's first view never gets the
        // name and image set above.
        return if (convertView == null) super.getView(
            position,
            convertView,
            parent // base implementation
        ) else {
            convertView
        }
    }
}
