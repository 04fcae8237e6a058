package com.velvilin.renletor.utils

import com.velvilin.renletor.utils.view.VerticalScrollView

/**
 * Told each scroll of a VerticalScrollView, with the new and the old offsets.
 */
interface ScrollViewListener {
    fun onScrollChanged(scrollView: VerticalScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
}
