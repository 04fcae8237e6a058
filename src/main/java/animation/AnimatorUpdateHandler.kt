/*
 * Updates one target on each animation frame, with kind choosing what the two untyped constructor
 * values are and how they are cast. Kind 0 fades a shape drawable used as a view's background, 1
 * filters an ImageView through a color matrix, 2 forwards to a ViewCompat update listener, 3
 * passes a Rect to ViewUtils.setBoundsFromRect, and any other kind drives elevation.
 */
package animation

import android.animation.ValueAnimator
import android.graphics.ColorMatrixColorFilter
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorUpdateListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.internal.ExpandCollapseAnimationHelper
import com.google.android.material.internal.ViewUtils
import com.google.android.material.shape.MaterialShapeDrawable
import com.velvilin.renletor.utils.misc.motion.google.ObservableColorMatrix

class AnimatorUpdateHandler(val kind: Int, val appBarLayout : Any, val materialShapeDrawable: Any): ValueAnimator.AnimatorUpdateListener {

    /**
     * Stores the drawable first and the app bar second, the reverse of the parameter order,
     * because the elevation branch casts the first value to the drawable and the second to the app
     * bar.
     */
    constructor(appbar: AppBarLayout, drawable: MaterialShapeDrawable) : this(4, drawable, appbar) {

    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {

        val target = appBarLayout
        val value = materialShapeDrawable

        when (kind) {
            0 -> {
                // animatedFraction runs from 0 to 1, so the interpolation falls from 1 to 0;
                // fraction 0.25 gives 0.75.
                val progress = 1.0f - valueAnimator.animatedFraction
                val drawable = appBarLayout as MaterialShapeDrawable;
                drawable.setInterpolation(progress);
                ViewCompat.setBackground(value as View, drawable)
                value.alpha = 1.0f
            }
            1-> {
                val colors = materialShapeDrawable;
                // A new filter is built every frame because ColorMatrixColorFilter copies the
                // matrix, so later changes to it show only through a fresh filter.
                val colorsObserver = ColorMatrixColorFilter(colors as ObservableColorMatrix)
                (appBarLayout as ImageView).colorFilter = colorsObserver
            }
            2 -> {
                (appBarLayout as ViewPropertyAnimatorUpdateListener).onAnimationUpdate(value as View)

            }
            3 -> {
                ViewUtils.setBoundsFromRect((appBarLayout as ExpandCollapseAnimationHelper).b, value as Rect)
            }

            else -> {

                // Applies the elevation to the drawable, and to the status bar foreground when
                // that is also a shape drawable, then reports it with the resolved tint to every
                // lift-on-scroll listener.
                val newElevation = valueAnimator.animatedValue as Float
                val drawable = target as MaterialShapeDrawable
                val appBar = value as AppBarLayout

                drawable.setElevation(newElevation);
                val statusBar = appBar.statusBarForeground;
                if (statusBar is MaterialShapeDrawable) {
                    statusBar.setElevation(newElevation);
                }

                for (listener in appBar.liftOnScrollListeners) {
                    listener.onUpdate(valueAnimator.animatedValue as Float, drawable.resolvedTintColor)
                }

            }
        }
    }
}
