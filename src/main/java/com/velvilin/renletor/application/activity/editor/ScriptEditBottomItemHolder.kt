/*
 * View holder for one shortcut-bar item. It finds the text, icon and button views by the platform
 * ids text1, icon1 and button1, and the !! makes construction throw if the inflated layout lacks
 * any of them.
 */
package com.velvilin.renletor.application.activity.editor

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ScriptEditBottomItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var text: TextView = itemView.findViewById(android.R.id.text1)!!
    var icon: ImageView = itemView.findViewById(android.R.id.icon1)!!
    var button: FrameLayout = itemView.findViewById(android.R.id.button1)!!
}
