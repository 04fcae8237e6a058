/*
 * Reacts to scroll changes in the view tree in one of two ways, chosen by kind. Kind 0 moves the
 * line-number gutter to follow a scroll view, and every other kind sends the view's visible bounds
 * into a coroutine channel.
 */
package app.editor.listeners

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.velvilin.renletor.application.activity.editor.LineNumberView
import com.velvilin.renletor.utils.view.VerticalScrollView
import kotlinx.coroutines.channels.ProducerScope

class ScrollChangeListener(val owner: Any, val view: View, val kind: Int) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        when (kind) {
            0 -> { // keep the first visible line in step with the scroll position
                val lineNumber = owner as LineNumberView
                if (lineNumber.editText != null) {
                    // This is the fraction of the content scrolled past, measured against the
                    // gutter's own height.
                    val scrollY = (view as VerticalScrollView).scrollY.toDouble() / lineNumber.height
                    lineNumber.firstVisibleLine = (scrollY * lineNumber.editText!!.lineCount).toInt()
                    lineNumber.invalidate()
                }
            }
            else -> { // send the view's position in the window
                // A fresh Rect is made on each callback, so a value already sent is never changed
                // later.
                val rect = Rect().also { view.getGlobalVisibleRect(it) }
                @Suppress("UNCHECKED_CAST")
                (owner as ProducerScope<Rect>).trySend(rect)
            }
        }
    }
}
