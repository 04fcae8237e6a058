/*
 * Extends the drawer/arrow icon with a circular badge near its top-right corner that shows a short
 * text. Each draw paints the icon first. Then, when the badge is enabled and the text is not
 * empty, it paints a dark outer circle, a smaller red circle over it, and the text centred on
 * them. Any text longer than two characters is shown as "99+". The text, color and enabled setters
 * compare before writing and call invalidateSelf only when the value actually changes, so
 * assigning the same value again causes no redraw.
 */
package com.velvilin.renletor.utils.misc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable

public class BadgeDrawerArrowDrawable(context : Context) : DrawerArrowDrawable(context) {
    /**
     * Null or empty text hides the badge, and the arrow icon is drawn alone.
     */
    var text : String? = null
        set(v : String?) {
            if (field != v) {
                field = v
                invalidateSelf()
            }
        }

    public override fun draw(canvas : Canvas) {
        super.draw(canvas)

        // The safe-call comparison with true treats null text the same as empty text.
        if (isEnabled && text?.isNotEmpty() == true) {
            val rect = bounds
            // The badge centre sits at 80% of the width and 20% of the height: for 48×48 bounds,
            // that is (38.4, 9.6).
            var x = rect.width() * 0.8f
            var y = rect.height() * 0.2f

            // Same point as x and y, kept separately because y is moved down later for the text
            // baseline.
            val bx = rect.width() * 0.8f
            val by = rect.height() * 0.2f

            // The outer dark circle is drawn first and the red one over it, leaving a dark ring.
            // For a 48-pixel-wide icon the radii are 19.2 and 14.4, or 18.2 and 13.4 when the text
            // is longer than two characters.
            if (text?.length!! <= 2) {
                canvas.drawCircle(bx, by, (rect.width() * 0.4f), backgroundMarginPaint)
                canvas.drawCircle(x, y, (rect.width() * 0.3f), backgroundPaint)
            } else {
                canvas.drawCircle(bx, by, (rect.width() * 0.4f) - 1f, backgroundMarginPaint)
                canvas.drawCircle(x, y, (rect.width() * 0.3f) - 1f, backgroundPaint)
            }

            val boundsText = Rect()
            // The bounds are measured on the real text even when "99+" is drawn instead.
            textPaint.getTextBounds(text, 0, text?.length!!, boundsText)
            // drawText places the baseline at y, so adding half the text height centres it
            // vertically. The Int division means a height of 11 adds 5.
            y += (boundsText.height() / 2)
            // Any text of three or more characters, such as "120", is drawn as "99+".
            if (text?.length!! > 2) {
                canvas.drawText("99+", x, y, textPaint)
            } else {
                canvas.drawText(text!!, x, y, textPaint)
            }
        }
    }

    /**
     * These paints are created during construction, after the DrawerArrowDrawable constructor has
     * run; draw reads them at draw time.
     */
    val backgroundPaint : Paint = Paint().apply {
        color = Color.RED
        isAntiAlias = true
    }

    val backgroundMarginPaint : Paint = Paint().apply {
        color = Color.DKGRAY
        isAntiAlias = true
    }

    val textPaint : TextPaint = TextPaint().apply {
        color = Color.WHITE
        isAntiAlias = true
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
        // Set once from the intrinsic height, 30% of it (a 24-pixel intrinsic height gives 7.2),
        // and not recalculated when the bounds change.
        textSize = intrinsicHeight * 0.3f
    }

    /**
     * Reads and writes straight through backgroundPaint, so no separate field can get out of step
     * with the paint.
     */
    var backgroundColor : Int
        get() = backgroundPaint.color
        set(v : Int) {
            if (backgroundPaint.color != v) {
                backgroundPaint.color = v
                invalidateSelf()
            }
        }
    var backgroundMarginColor : Int
        get() = backgroundMarginPaint.color
        set(v : Int) {
            if (backgroundMarginPaint.color != v) {
                backgroundMarginPaint.color = v
                invalidateSelf()
            }
        }


    var textColor : Int
        get() = textPaint.color
        set(v : Int) {
            if (textPaint.color != v) {
                textPaint.color = v
                invalidateSelf()
            }
        }

    /**
     * Setting false hides the badge without clearing the text.
     */
    var isEnabled : Boolean = true
        set(v : Boolean) {
            if (field != v) {
                field = v
                invalidateSelf()
            }
        }
}
