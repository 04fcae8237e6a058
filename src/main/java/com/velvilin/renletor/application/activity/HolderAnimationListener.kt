/*
 * Drives layout changes frame by frame from a ValueAnimator. Modes 0 and 1 take a
 * ScriptListViewHolder and change the menu alpha, the animated view's height and the card's
 * vertical margins. Mode 2 comes from the second constructor and slides a right margin in step
 * with a side sheet. Every branch edits the layout params in place and then calls requestLayout so
 * the change is drawn.
 */
package com.velvilin.renletor.application.activity

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.sidesheet.SideSheetBehavior
import kotlin.math.roundToInt

class HolderAnimationListener : ValueAnimator.AnimatorUpdateListener {

    private val mode: Int
    /**
     * Holds a ScriptListViewHolder in modes 0 and 1 and a SideSheetBehavior in mode 2. Each branch
     * casts it to the type it needs.
     */
    private val holder: Any
    /**
     * Full target height in modes 0 and 1. In mode 2 it is the starting right margin.
     */
    private val height: Int
    private val params: ViewGroup.MarginLayoutParams
    private val animatedView: View

    constructor(
        holder: ScriptListViewHolder,
        animatedView: View,
        height: Int,
        params: FrameLayout.LayoutParams,
        mode: Int
    ) {
        this.mode = mode
        this.holder = holder
        this.animatedView = animatedView
        this.height = height
        this.params = params
    }

    constructor(behavior: SideSheetBehavior<*>, params: ViewGroup.MarginLayoutParams, height: Int, target: View) {
        mode = 2
        this.holder = behavior
        this.animatedView = target
        this.height = height
        this.params = params
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val value = animation.animatedValue
                // Frames whose value is not a Float are ignored, so this needs a float animator.
                if (value is Float) {
                    // 全体の高さ
                    (holder as ScriptListViewHolder).scriptMenus.alpha = value
                    animatedView.layoutParams.height = (value * height).roundToInt()

                    // カードの余白
                    val horizontalMargin = holder.horizontalMargin
                    val verticalMargin = holder.verticalMargin

                    // The margin grows with value but never drops below verticalMargin. With
                    // baseSpacing 24 and verticalMargin 8, value 0.5 gives 12, while value 0.2
                    // gives 4.8, which is raised to 8.
                    var cardMarginBase = holder.baseSpacing * value
                    // The first constructor only accepts FrameLayout.LayoutParams, so this cast
                    // holds in modes 0 and 1.
                    val cardParams = params as FrameLayout.LayoutParams
                    if (cardMarginBase > verticalMargin) {
                        cardParams.setMargins(horizontalMargin, cardMarginBase.roundToInt(), horizontalMargin, cardMarginBase.roundToInt())
                    } else {
                        cardMarginBase = verticalMargin.toFloat()
                        cardParams.setMargins(horizontalMargin, cardMarginBase.roundToInt(), horizontalMargin, cardMarginBase.roundToInt())
                    }
                    holder.scriptsCard.layoutParams = cardParams
                    animatedView.requestLayout()
                }
            }
            1 -> {
                val value = animation.animatedValue
                if (value is Float) {
                    // The height comes out as height*value, the same as in mode 0. With height 200
                    // and value 0.25 it is 50.
                    val nowValue = 1 - value
                    val holder = holder as ScriptListViewHolder
                    holder.scriptMenus.alpha = value


                    // 全体の高さ
                    animatedView.layoutParams.height =
                        (height - height * nowValue).roundToInt()

                    // カードの余白
                    val cardMarginBase = holder.baseSpacing - holder.verticalMargin * nowValue

                    val horizontalMargin = holder.horizontalMargin
                    val cardParams = params as FrameLayout.LayoutParams

                    // The margin is baseSpacing - verticalMargin*(1-value). With 24 and 8, value
                    // 0.5 gives 20 and value 0 gives 16.
                    cardParams.setMargins(horizontalMargin, cardMarginBase.roundToInt(), horizontalMargin, cardMarginBase.roundToInt())
                    holder.scriptsCard.layoutParams = cardParams
                    animatedView.requestLayout()
                }
            }
            else -> {
                // The coplanar sibling's margin on the sheet's side follows the sheet.
                params.rightMargin = AnimationUtils.lerp(height, 0, animation.animatedFraction)
                // With a start of 120 and fraction 0.25, the margin is 90; at fraction 1 it
                // reaches 0.
                animatedView.requestLayout()
            }
        }
    }
}
