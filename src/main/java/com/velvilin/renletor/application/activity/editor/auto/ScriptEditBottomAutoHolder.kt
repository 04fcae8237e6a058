/*
 * Prepares a list row by keeping its text1 TextView, setting that view's width to wrap its content
 * through new FrameLayout params, and removing the icon1 child from the row.
 */
package com.velvilin.renletor.application.activity.editor.auto

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ScriptEditBottomAutoHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    var text: TextView = itemView.findViewById(android.R.id.text1)!!


    init {
        val layoutParams = FrameLayout.LayoutParams(text.layoutParams)
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
        text.layoutParams = layoutParams

        // The row root must be a ViewGroup for removeView; any other view type throws here.
        itemView as ViewGroup
        val icon = itemView.findViewById<View>(android.R.id.icon1)
        itemView.removeView(icon)
    }

}
