package anim

import android.animation.ValueAnimator
import android.view.View

/**
 * Sets each animated Int value as the view's layout height. kind only tells the callers apart.
 */
class LayoutHeightUpdateListener(val view: View, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.layoutParams?.let {
            it.height = animation.animatedValue as Int
            view.layoutParams = it
        }
    }
}
