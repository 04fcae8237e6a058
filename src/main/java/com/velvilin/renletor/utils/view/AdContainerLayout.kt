package com.velvilin.renletor.utils.view

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * The outer frame of a banner ad. AdManager puts the placeholder and the ad into the inner
 * container (getContainer) and sizes that one; the outer frame follows it.
 */
class AdContainerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val container = FrameLayout(context).apply {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    init {
        orientation = VERTICAL
        addView(container)
    }

    fun getContainer(): FrameLayout = container

    /**
     * Animates the changes of size, so the banner slides in and out instead of jumping.
     */
    fun useAnimation() {
        layoutTransition = LayoutTransition().apply { enableTransitionType(LayoutTransition.CHANGING) }
        container.layoutTransition = LayoutTransition().apply { enableTransitionType(LayoutTransition.CHANGING) }
    }
}
