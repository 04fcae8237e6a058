/*
 * Holds the views of one log row, looked up once when the holder is built. onBind sets only the
 * content and time text, and the log_icon view is left for the caller to fill.
 */
package com.velvilin.renletor.application.activity.logger

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvilin.renletor.R

import android.view.View

class LoggerViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    var log_content: TextView =
        itemView.findViewById<TextView>(R.id.log_content)!!.apply {
            // Link movement makes clickable spans in the bound SpannableString respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

    var log_time: TextView = itemView.findViewById<TextView>(R.id.log_time)!!
    var log_icon: ImageView = itemView.findViewById<ImageView>(R.id.log_icon)!!

    fun onBind(
        content: SpannableString,
        time: SpannableString,
    ) {
        log_content.text = content
        log_time.text = time
    }
}
