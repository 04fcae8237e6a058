/*
 * URLSpan whose click hands the widget and its URL string to a supplied listener instead of the
 * default link handling.
 */
package com.velvilin.renletor.utils

import android.text.style.URLSpan
import android.view.View

class DefensiveURLSpan(private val url: String, private val onClickListener: OnClickListener): URLSpan(url) {
    interface OnClickListener {
        fun onClick(widget: View, uri: String);
    }
    override fun onClick(widget: View) {
        onClickListener.onClick(widget, url)
    }
}
