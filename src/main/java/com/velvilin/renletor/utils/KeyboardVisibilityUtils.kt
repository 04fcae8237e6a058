/*
 * Attaches a global layout listener to the window's decor view during construction and hands it
 * this instance. The listener stays attached until detachKeyboardListeners removes that same
 * listener object.
 */
package com.velvilin.renletor.utils

import android.graphics.Rect
import android.view.Window
import app.provider.GlobalLayoutListener

class KeyboardVisibilityUtils(
    val window: Window,
    val onShowKeyboard: ((keyboardHeight: Int) -> Unit)? = null,
    val onHideKeyboard: (() -> Unit)? = null
) {
    val visibleFrame = Rect()
    private val layoutListener = GlobalLayoutListener(this)
    var keyboardHeight = 0

    companion object {}

    init {
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
    fun detachKeyboardListeners() {
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
