package app.provider

import android.view.ViewTreeObserver
import com.velvilin.renletor.utils.KeyboardVisibilityUtils

/**
 * Layout listener of KeyboardVisibilityUtils: the part of the window the keyboard covers is the
 * decor view's height less the visible frame's bottom. A change from 0 shows, a change to 0 hides.
 */
class GlobalLayoutListener(val utils: KeyboardVisibilityUtils) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val decorView = utils.window.decorView
        decorView.getWindowVisibleDisplayFrame(utils.visibleFrame)
        val height = decorView.height - utils.visibleFrame.bottom
        if (height == utils.keyboardHeight) return
        utils.keyboardHeight = height
        if (height > 0) {
            utils.onShowKeyboard?.invoke(height)
        } else {
            utils.onHideKeyboard?.invoke()
        }
    }
}
