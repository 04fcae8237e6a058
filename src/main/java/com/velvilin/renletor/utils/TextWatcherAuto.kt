/*
 * Adapts TextWatcher to optional lambdas, so callers pass only the callbacks they need. Each
 * override forwards its arguments unchanged to the matching lambda and does nothing when that
 * lambda is null.
 */
package com.velvilin.renletor.utils

import android.text.Editable
import android.text.TextWatcher

class TextWatcherAuto(
    private val afterAction: ((Editable?) -> Unit)? = null,
    private val changedAction: ((CharSequence?, Int, Int, Int) -> Unit)? = null,
    private val beforeAction: ((CharSequence?, Int, Int, Int) -> Unit)? = null
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        afterAction?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeAction?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        changedAction?.invoke(s, start, before, count)
    }
}
