/*
 * Wraps one row view and exposes its text1 TextView as a read-write text property.
 */
package com.velvilin.renletor.application.activity.sandbox

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Throws during construction if the inflated layout has no android.R.id.text1 view.
     */
    private val textView: TextView = itemView.findViewById<TextView>(android.R.id.text1)!!
    var text: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }
}
