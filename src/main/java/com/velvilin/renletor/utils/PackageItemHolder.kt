package com.velvilin.renletor.utils

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvilin.renletor.R

/**
 * The layout must contain all six ids. A missing one makes findViewById return null, and the
 * non-null property then fails at construction.
 */
class PackageItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById<ImageView>(android.R.id.icon)!!

    val title: TextView = itemView.findViewById<TextView>(android.R.id.text1)!!
    val content: TextView = itemView.findViewById<TextView>(android.R.id.text2)!!
    val delete: ImageView = itemView.findViewById<ImageView>(android.R.id.button1)!!
    val spinner: Spinner = itemView.findViewById<Spinner>(R.id.notification_type_spinner)!!
    val txtAs: TextView = itemView.findViewById<TextView>(R.id.as_txt)!!
}
