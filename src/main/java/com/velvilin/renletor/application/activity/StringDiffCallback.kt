/*
 * DiffUtil item callback for plain strings that uses string equality for both identity and
 * contents, so a changed string counts as a removal plus an insertion.
 */
package com.velvilin.renletor.application.activity

import androidx.recyclerview.widget.DiffUtil

class StringDiffCallback: DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

}
