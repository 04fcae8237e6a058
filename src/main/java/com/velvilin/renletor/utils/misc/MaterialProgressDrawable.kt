/*
 * Drawing state lives on the MaterialProgressRing, while this drawable owns sizes, the optional
 * background circle and the animator. Setters write ring fields and invalidate, start drives
 * trimStart, trimEnd, startingRotation and colorIndex from a ValueAnimator, and draw reads them
 * all into a rotated arc and arrow. The ring's callback forwards invalidation and scheduling to
 * this drawable's own callback. updateSizes runs in init, so intrinsic sizes exist before the
 * first layout.
 */
package com.velvilin.renletor.utils.misc

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import app.ui.MaterialProgressRing
import kotlin.math.min

/**
 * The Material spinner: a coloured arc on a MaterialProgressRing that grows and shrinks while it
 * turns, with an optional arrow head. updateSizes picks LARGE (0) or DEFAULT (1).
 */
class MaterialProgressDrawable(context: Context, private val parent: View) : Drawable(), Animatable {

    /**
     * Converts the dp sizes in setSizeParameters into pixels.
     */
    private val density = context.resources.displayMetrics.density

    private val callback = object : Callback {
        override fun invalidateDrawable(who: Drawable) = invalidateSelf()
        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) = scheduleSelf(what, `when`)
        override fun unscheduleDrawable(who: Drawable, what: Runnable) = unscheduleSelf(what)
    }

    val ring = MaterialProgressRing(this, callback).apply {
        colors = intArrayOf(android.graphics.Color.BLACK)
        alpha = 255
    }

    private var centerRadius = 0.0
    private var width = 0.0
    private var height = 0.0
    private var backgroundColor = 0
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null

    init {
        updateSizes(DEFAULT)
    }

    /**
     * Any value other than LARGE gets the DEFAULT sizes. With density 3, DEFAULT gives a 120 px
     * square and LARGE a 168 px one.
     */
    fun updateSizes(size: Int) {
        if (size == LARGE) {
            setSizeParameters(56.0, 12.5, 3.0f, 12, 6)
        } else {
            setSizeParameters(40.0, 8.75, 2.5f, 10, 5)
        }
    }

    private fun setSizeParameters(diameter: Double, centerRadius: Double, strokeWidth: Float, arrowWidth: Int, arrowHeight: Int) {
        width = diameter * density
        height = diameter * density
        ring.strokeWidth = strokeWidth * density
        // The paint's width is copied as well, since draw strokes with strokePaint.
        ring.strokePaint.strokeWidth = ring.strokeWidth
        this.centerRadius = centerRadius * density
        ring.arrowOffset = arrowWidth * density
        ring.arrowHeight = (arrowHeight * density).toInt()
        invalidateSelf()
    }

    fun setColorSchemeColors(vararg colors: Int) {
        ring.colors = colors
        ring.colorIndex = 0
        invalidateSelf()
    }

    fun setBackgroundColor(color: Int) {
        backgroundColor = color
        invalidateSelf()
    }

    fun showArrow(show: Boolean) {
        ring.arrowShown = show
        invalidateSelf()
    }

    fun setArrowScale(scale: Float) {
        ring.arrowScale = scale
        invalidateSelf()
    }

    fun setStartEndTrim(startAngle: Float, endAngle: Float) {
        ring.trimStart = startAngle
        ring.trimEnd = endAngle
        invalidateSelf()
    }

    fun setProgressRotation(rotation: Float) {
        ring.rotation = rotation
        invalidateSelf()
    }

    override fun getIntrinsicWidth() = width.toInt()

    override fun getIntrinsicHeight() = height.toInt()

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val save = canvas.save()
        canvas.rotate(ring.startingRotation, bounds.exactCenterX(), bounds.exactCenterY())
        if (backgroundColor != 0) {
            circlePaint.color = backgroundColor
            circlePaint.alpha = ring.alpha
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), min(bounds.width(), bounds.height()) / 2f, circlePaint)
        }
        val radius = centerRadius.toFloat()
        val inset = ring.strokeWidth / 2f
        // A centerRadius of zero or less falls back to the largest circle whose stroke still fits
        // inside bounds. A 120 px square with a 7.5 px stroke gives 60 - 3.75 = 56.25.
        val arcRadius = if (radius <= 0) min(bounds.width(), bounds.height()) / 2f - inset else radius
        ring.ringBounds.set(
            bounds.exactCenterX() - arcRadius, bounds.exactCenterY() - arcRadius,
            bounds.exactCenterX() + arcRadius, bounds.exactCenterY() + arcRadius
        )
        // Trims and rotation are fractions of a turn; trimStart 0.25 with trimEnd 0.5 starts at 90
        // degrees and sweeps 90.
        val startAngle = (ring.trimStart + ring.rotation) * 360
        val sweepAngle = (ring.trimEnd - ring.trimStart) * 360
        val colors = ring.colors ?: intArrayOf(android.graphics.Color.BLACK)
        // colorIndex is wrapped here too, so a shorter scheme set later cannot index past its end.
        ring.strokePaint.color = colors[ring.colorIndex % colors.size]
        ring.strokePaint.alpha = ring.alpha
        canvas.drawArc(ring.ringBounds, startAngle, sweepAngle, false, ring.strokePaint)
        if (ring.arrowShown) {
            val path = ring.arrowPath ?: Path().also { ring.arrowPath = it }
            path.reset()
            val arrowWidth = ring.arrowOffset * ring.arrowScale
            path.moveTo(0f, 0f)
            path.lineTo(arrowWidth, 0f)
            path.lineTo(arrowWidth / 2, ring.arrowHeight * ring.arrowScale)
            // The triangle is built at the arc's 0-degree point, right of centre, and the canvas
            // rotation below turns it to the arc's end.
            path.offset(bounds.exactCenterX() + arcRadius - arrowWidth / 2, bounds.exactCenterY() + inset)
            path.close()
            ring.arrowPaint.color = ring.strokePaint.color
            ring.arrowPaint.alpha = ring.alpha
            canvas.rotate(startAngle + sweepAngle, bounds.exactCenterX(), bounds.exactCenterY())
            canvas.drawPath(path, ring.arrowPaint)
        }
        // Undoes both rotations, so they never pile up across draws.
        canvas.restoreToCount(save)
    }

    override fun setAlpha(alpha: Int) {
        ring.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha() = ring.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        ring.strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * False before start and after stop, since stop drops the animator.
     */
    override fun isRunning() = animator?.isRunning == true

    /**
     * Each cycle the arc's head runs ahead to 0.8 of a turn, then its tail catches up, and the next
     * colour of the scheme takes over.
     */
    override fun start() {
        // Cancelling first keeps a second start from leaving two animators writing the ring.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val t = it.animatedValue as Float
                // At t = 0.25 the head is at 0.4 and the tail at 0. At t = 0.75 the tail has
                // reached 0.4 while the head stays at 0.8, so the arc sweeps 144 degrees.
                if (t < 0.5f) {
                    ring.trimStart = 0f
                    ring.trimEnd = 0.8f * t * 2
                } else {
                    ring.trimStart = 0.8f * (t - 0.5f) * 2
                    ring.trimEnd = 0.8f
                }
                // Turns 4 degrees per update, so the spin speed follows the frame rate rather than
                // the duration.
                ring.startingRotation = (ring.startingRotation + 4f) % 360
                ring.invalidateCallback()
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: android.animation.Animator) {
                    // Without colours the modulus is 1, which keeps the index at 0.
                    ring.colorIndex = (ring.colorIndex + 1) % (ring.colors?.size ?: 1)
                }
            })
            start()
        }
    }

    override fun stop() {
        animator?.cancel()
        animator = null
        // Zero trims make the next draw a zero-sweep arc, and cleared rotations start the next run
        // upright.
        ring.startingRotation = 0f
        ring.rotation = 0f
        showArrow(false)
        setStartEndTrim(0f, 0f)
    }

    companion object {
        const val LARGE = 0
        const val DEFAULT = 1
        private const val ANIMATION_DURATION = 1332L
    }
}
