/*
 * Extras travel in the intent to setup, which builds one FabTransform that the window uses for
 * both entering and returning. captureValues records each target's laid-out rectangle at start and
 * end. createAnimator compares the two widths to pick the direction. It then combines a slide
 * between the two centres, a circular reveal between the button's radius and the screen part's
 * half diagonal, and fades of a colour layer and an icon drawn in the view's overlay. The overlay
 * is cleared once the whole set ends.
 */
package com.velvilin.renletor.utils.misc.motion

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.transition.Transition
import android.transition.TransitionValues
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import kotlin.math.hypot

/**
 * Shared-element transition that grows a floating action button into the screen it opens, and
 * shrinks it back on return. The launching side puts the button's colour and icon into the intent
 * with addExtras; the opened activity calls setup with the view the button turns into.
 */
class FabTransform(@ColorInt private val color: Int, @DrawableRes private val icon: Int) : Transition() {

    companion object {
        private const val EXTRA_FAB_COLOR = "EXTRA_FAB_COLOR"
        private const val EXTRA_FAB_ICON_RES_ID = "EXTRA_FAB_ICON_RES_ID"
        private const val PROP_BOUNDS = "renletor:fabTransform:bounds"
        private const val DURATION = 240L

        fun addExtras(intent: Intent, @ColorInt fabColor: Int, @DrawableRes fabIconResId: Int) {
            intent.putExtra(EXTRA_FAB_COLOR, fabColor)
            intent.putExtra(EXTRA_FAB_ICON_RES_ID, fabIconResId)
        }

        /**
         * Installs the transform on the activity's window for target; false when the intent
         * carries no button extras, so the activity was not opened from a button.
         */
        fun setup(activity: Activity, target: View?): Boolean {
            val intent = activity.intent
            // Both extras must be present, so an intent built without addExtras leaves the
            // window's transitions untouched.
            if (!intent.hasExtra(EXTRA_FAB_COLOR) || !intent.hasExtra(EXTRA_FAB_ICON_RES_ID)) return false
            val transform = FabTransform(
                intent.getIntExtra(EXTRA_FAB_COLOR, Color.TRANSPARENT),
                intent.getIntExtra(EXTRA_FAB_ICON_RES_ID, -1)
            )
            target?.let { transform.addTarget(it) }
            activity.window.sharedElementEnterTransition = transform
            // On return, start and end swap, and createAnimator then takes the shrinking branch.
            activity.window.sharedElementReturnTransition = transform
            return true
        }
    }

    init {
        duration = DURATION
        interpolator = AccelerateDecelerateInterpolator()
    }

    override fun getTransitionProperties(): Array<String> = arrayOf(PROP_BOUNDS)

    override fun captureStartValues(transitionValues: TransitionValues) = captureValues(transitionValues)

    override fun captureEndValues(transitionValues: TransitionValues) = captureValues(transitionValues)

    private fun captureValues(transitionValues: TransitionValues) {
        val view = transitionValues.view
        // A view without size records nothing, and createAnimator then returns null, so that view
        // is not animated.
        if (view.width <= 0 || view.height <= 0) return
        transitionValues.values[PROP_BOUNDS] = Rect(view.left, view.top, view.right, view.bottom)
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        val startBounds = startValues?.values?.get(PROP_BOUNDS) as? Rect ?: return null
        val endBounds = endValues?.values?.get(PROP_BOUNDS) as? Rect ?: return null
        // Equal widths count as shrinking.
        val fromFab = endBounds.width() > startBounds.width()
        val view = endValues.view
        val dialogBounds = if (fromFab) endBounds else startBounds
        val fabBounds = if (fromFab) startBounds else endBounds

        // The view keeps the size of the screen part all along; the reveal clips it to the button.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(dialogBounds.width(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(dialogBounds.height(), View.MeasureSpec.EXACTLY)
        )
        view.layout(dialogBounds.left, dialogBounds.top, dialogBounds.right, dialogBounds.bottom)

        // Offset from the screen part's centre to the button's. With the button centred at (900,
        // 1700) and the screen part at (540, 960), dx is 360 and dy is 740.
        val dx = (fabBounds.centerX() - dialogBounds.centerX()).toFloat()
        val dy = (fabBounds.centerY() - dialogBounds.centerY()).toFloat()
        val fabRadius = fabBounds.width() / 2f
        // Half the diagonal reaches the corners, so the full reveal uncovers the whole rectangle;
        // a 1080 by 1920 part gives about 1101.5.
        val dialogRadius = hypot(dialogBounds.width() / 2f, dialogBounds.height() / 2f)

        val fabColor = ColorDrawable(color).apply { setBounds(0, 0, dialogBounds.width(), dialogBounds.height()) }
        // mutate keeps the alpha fade from changing other users of the same drawable. The icon is
        // centred at its intrinsic size.
        val fabIcon = ContextCompat.getDrawable(sceneRoot.context, icon)?.mutate()?.apply {
            val left = (dialogBounds.width() - intrinsicWidth) / 2
            val top = (dialogBounds.height() - intrinsicHeight) / 2
            setBounds(left, top, left + intrinsicWidth, top + intrinsicHeight)
        }
        view.overlay.add(fabColor)
        fabIcon?.let { view.overlay.add(it) }

        val translation = if (fromFab) {
            // Set before the animators start, so the first frame already sits over the button.
            view.translationX = dx
            view.translationY = dy
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f)
                )
            }
        } else {
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, dx),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, dy)
                )
            }
        }
        // The circle is centred on the view, and at the button end the translation places that
        // centre on the button's centre.
        val reveal = ViewAnimationUtils.createCircularReveal(
            view, view.width / 2, view.height / 2,
            if (fromFab) fabRadius else dialogRadius,
            if (fromFab) dialogRadius else fabRadius
        )
        // The button's colour and icon fade out while it grows, and back in while it shrinks.
        val fade = ObjectAnimator.ofInt(fabColor, "alpha", if (fromFab) 255 else 0, if (fromFab) 0 else 255)
        // Null when no icon drawable was obtained; listOfNotNull below drops it.
        val iconFade = fabIcon?.let { ObjectAnimator.ofInt(it, "alpha", if (fromFab) 255 else 0, if (fromFab) 0 else 255) }

        return AnimatorSet().apply {
            playTogether(listOfNotNull(translation, reveal, fade, iconFade))
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removes the colour layer and icon, so the finished screen shows only its own
                    // content.
                    view.overlay.clear()
                }
            })
        }
    }
}
