/*
 * Makes a filled oval both the background and the intrinsic size, so the view measures to a circle
 * of the given diameter, and raises it with an elevation for the shadow. It forwards its own
 * animation start and end to one AnimationListener.
 */
package com.velvilin.renletor.utils.view.bottomswiperefresh

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.animation.Animation
import android.widget.ImageView

/**
 * The round, raised background that holds the refresh spinner of SwipeRefreshLayoutBottom.
 * radius is in dp; the oval is filled with color.
 */
class CircleImageView(context: Context, color: Int, radius: Float) : ImageView(context) {
    private var listener: Animation.AnimationListener? = null
    private val circle = ShapeDrawable(OvalShape())

    init {
        val density = context.resources.displayMetrics.density
        circle.paint.color = color
        // This is the diameter in pixels: radius 20 dp at density 2 gives 80 × 80.
        circle.intrinsicWidth = (radius * density * 2).toInt()
        circle.intrinsicHeight = (radius * density * 2).toInt()
        elevation = SHADOW_ELEVATION * density
        background = circle
    }

    fun setAnimationListener(listener: Animation.AnimationListener?) {
        this.listener = listener
    }

    override fun onAnimationStart() {
        super.onAnimationStart()
        listener?.onAnimationStart(animation)
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        listener?.onAnimationEnd(animation)
    }

    /**
     * Recolours the oval instead of replacing the background, so the shape and size stay.
     */
    override fun setBackgroundColor(color: Int) {
        circle.paint.color = color
        invalidate()
    }

    companion object {
        private const val SHADOW_ELEVATION = 4
    }
}
