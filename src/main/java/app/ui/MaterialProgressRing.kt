/*
 * Holds the drawing state of a progress ring with an optional arrow: bounds, stroke, fill and
 * arrow paints, trim, rotation, colours, alpha values and stroke widths, all public and mutable.
 * The constructor used fixes the variant, and invalidateCallback reads that variant to decide
 * which drawable the callback is asked to redraw.
 */
package app.ui

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.velvilin.renletor.utils.misc.MaterialProgressDrawable

class MaterialProgressRing private constructor(
    val variant: Int,
    val drawable: Drawable?,
    val callback: Drawable.Callback
) {
    /**
     * Always sets variant 1.
     */
    constructor(callback: Drawable.Callback, drawable: MaterialProgressDrawable) : this(1, drawable, callback)

    /**
     * Takes the drawable first and records variant 0, so invalidation targets the result of
     * mutate() instead of the drawable itself.
     */
    constructor(
        drawable: com.velvilin.renletor.utils.misc.MaterialProgressDrawable?,
        callback: Drawable.Callback
    ) : this(0, drawable, callback)

    companion object {
        private const val STROKE_WIDTH = 5.0f
        private const val ARROW_STROKE_WIDTH = 2.5f
    }

    val ringBounds = RectF()
    /**
     * Strokes with square line ends and anti-aliasing; fillPaint below fills shapes instead.
     */
    val strokePaint: Paint = Paint().apply {
        strokeCap = Paint.Cap.SQUARE
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    val fillPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    var trimStart = 0f
    var trimEnd = 0f
    var rotation = 0f

    var colors: IntArray? = null

    var colorIndex = 0
    var startingRotation = 0f

    var arrowScale = 0f
    var arrowRotation = 0f

    @set:Suppress("unused")
    var arrowShown = false
    var arrowPath: Path? = null
    var arrowOffset = 0.0f
    var sweepFactor = 0.0
    var alpha = 0
    var arrowAlpha = 0
    var ringAlpha = 0
    val arrowPaint: Paint = Paint()
    var arrowHeight = 0

    /**
     * Start from the companion defaults of 5 and 2.5 and may be changed on each instance.
     */
    var strokeWidth = STROKE_WIDTH
    var arrowStrokeWidth = ARROW_STROKE_WIDTH


    // Variant 0 invalidates the mutated drawable, variant 1 the drawable itself
    fun invalidateCallback() {
        when (variant) {
            0 -> callback.invalidateDrawable((drawable as com.velvilin.renletor.utils.misc.MaterialProgressDrawable).mutate())
            else -> callback.invalidateDrawable(drawable as MaterialProgressDrawable)
        }
    }
}
