package com.velvilin.renletor.application.activity.editor

import android.text.style.ForegroundColorSpan

/**
 * Colours one bracket of the pair matched at the cursor; its own type lets the next caret move
 * find and remove it.
 */
class ParenthesisSpan(color: Int) : ForegroundColorSpan(color)
