package com.velvilin.renletor.utils.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * A check box that is only its box: no text and no room kept for text beside it.
 */
class CheckBoxWithoutText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialCheckBox(context, attrs) {
    init {
        text = null
        minWidth = 0
        minimumWidth = 0
    }
}
