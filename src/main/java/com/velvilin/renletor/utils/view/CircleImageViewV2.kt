/*
 * Draws the image inside a circular clip centred in the view, whose diameter is the shorter side,
 * then strokes a ring along the inside of that circle. The ring is skipped while the stroke width
 * is zero, which is Paint's default until setBorderWidth is called.
 */
package com.velvilin.renletor.utils.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

/**
 * An image cut to a circle, with a border ring of borderWidth pixels around it.
 */
class CircleImageViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val clip = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.BLACK
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(width, height) / 2f
        clip.reset()
        clip.addCircle(cx, cy, radius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
        if (borderPaint.strokeWidth > 0) {
            // Pulling the radius in by half the stroke keeps the whole ring inside the circle:
            // radius 30 with width 4 strokes from 26 to 30.
            canvas.drawCircle(cx, cy, radius - borderPaint.strokeWidth / 2, borderPaint)
        }
    }
}
