/*
 * Passes every scroll change of the NestedScrollView on to a single optional listener, which
 * setOnScrollChangedListener sets or clears.
 */
package com.velvilin.renletor.utils.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.velvilin.renletor.utils.ScrollViewListener

/**
 * The editor's vertical scroller; it tells a ScrollViewListener of each scroll.
 */
class VerticalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {
    private var scrollViewListener: ScrollViewListener? = null

    fun setOnScrollChangedListener(listener: ScrollViewListener?) {
        scrollViewListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after super, so the view's scroll position already holds the new values; with no
        // listener set, nothing is sent.
        scrollViewListener?.onScrollChanged(this, l, t, oldl, oldt)
    }
}
