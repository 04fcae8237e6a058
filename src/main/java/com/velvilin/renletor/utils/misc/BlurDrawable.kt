/*
 * Draws a blurred snapshot of a target view. On a draw that finds no cached result, it copies the
 * view's drawing cache and applies a stack blur of the configured radius to the copy. The blur
 * makes a horizontal pass over each row into separate red, green and blue arrays. It then makes a
 * vertical pass over each column and writes the result back into the pixel array, keeping each
 * pixel's original alpha. Both passes slide a window of 2·radius+1 pixels with triangular weights,
 * updating running sums instead of adding up the whole window again for every pixel. The result
 * stays in cachedBitmap, and later draws paint it at the canvas origin.
 */
package com.velvilin.renletor.utils.misc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View

import java.lang.ref.WeakReference
import java.util.InputMismatchException

internal class BlurDrawable @JvmOverloads constructor(target: View, radius: Int = 10) : Drawable() {
    /**
     * Held weakly, so the drawable alone does not keep the view alive; a cleared reference means
     * nothing new is rendered.
     */
    private val targetRef = WeakReference(target)

    /**
     * The constructor argument reaches this field through the checked setter in init. Values
     * outside 0..100, such as 150, throw InputMismatchException.
     */
    private var radius = 10
        private set(v) {
            if (0 <= v && v <= 100) field = v
            else throw InputMismatchException("Radius must be 0 <= radius <= 100 !")
        }

    /**
     * Null until a draw succeeds in building the blur. Nothing in this class clears it afterwards,
     * so later draws reuse it.
     */
    private var cachedBitmap: Bitmap? = null
    private val paint: Paint = Paint()

    init {
        this.radius = radius

        if (cachedBitmap != null) {
            cachedBitmap!!.recycle()
            cachedBitmap = null
        }
        invalidateSelf()

        // Enables the view's drawing cache so getDrawingCache can hand back a bitmap to copy.
        target.run {
            isDrawingCacheEnabled = true
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_AUTO
        }

        // Bitmap filtering smooths the image if the canvas scales it.
        paint.run {
            isAntiAlias = true
            isFilterBitmap = true
        }

    }

    /**
     * Alpha and color filter requests are ignored; every draw uses the paint as it was set up in
     * init.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(cf: ColorFilter?) {}

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun draw(canvas: Canvas) {
        if (cachedBitmap == null) {
            targetRef.get()?.run {
                // This return leaves draw itself, so a view with no drawing cache yet draws
                // nothing this time, and the blur is tried again on the next draw.
                val drawingCache = getDrawingCache(true) ?: return
                val d = radius
                // Copied as mutable so setPixels can write the blurred pixels back into it.
                cachedBitmap = drawingCache.copy(
                    drawingCache.config!!,
                    true
                )
                // stack blur!
                if (d < 1) {
                    // A radius of 0 drops the copy, so nothing is drawn, and the copy is made
                    // again on every draw.
                    cachedBitmap = null
                    return@run
                }
                val w = cachedBitmap!!.width
                val h = cachedBitmap!!.height
                val radius: Int = d
                // One ARGB int per pixel in row-major order, at index y*w + x.
                val pix = IntArray(w * h)

                // Logs the bitmap size at error level each time the blur is computed.
                Log.e("pix", "$w $h ${pix.size}")

                cachedBitmap!!.getPixels(pix, 0, w, 0, 0, w, h)
                val wm = w - 1
                val hm = h - 1
                val wh = w * h
                // Window width: radius 10 gives a window of 21 pixels.
                val div = radius + radius + 1
                val r = IntArray(wh)
                val g = IntArray(wh)
                val b = IntArray(wh)
                var rSum: Int
                var gSum: Int
                var bSum: Int
                var x: Int
                var y: Int
                var i: Int
                var p: Int
                var yp: Int
                var yi = 0
                var yw = 0
                val vmin = IntArray(Math.max(w, h))
                // ((div+1)/2)² is (radius+1)², the total of the triangular weights. For radius 1
                // the weights are 1, 2, 1 and the total is 4.
                var divSum = div + 1 shr 1
                divSum *= divSum
                // Lookup table that turns a weighted channel sum into an average: dv[s] = s /
                // divSum. Its 256·divSum entries cover the largest sum, 255·divSum. At radius 100
                // this is 256·10201, about 2.6 million entries.
                val dv: IntArray = IntArray(256 * divSum)
                i = 0
                while (i < 256 * divSum) {
                    dv[i] = i / divSum
                    i++
                }
                var rInner: Int
                var gInner: Int
                var bInner: Int
                // Ring buffer holding the RGB values of the pixels currently inside the window.
                val stack = Array(div) { IntArray(3) }
                var stackPointer: Int
                var stackStart: Int
                var sir: IntArray
                var rbs: Int
                val r1 = radius + 1
                var routSum: Int
                var goutSum: Int
                var boutSum: Int
                var rinSum: Int
                var ginSum: Int
                var binSum: Int
                // Horizontal pass: blurs each row and stores the result in r, g and b.
                y = 0
                while (y < h) {
                    // The chained assignments reset all nine running sums to 0 for the new row.
                    rInner = 0
                    gInner = 0
                    bInner = 0
                    rSum = rInner
                    gSum = gInner
                    bSum = bInner
                    routSum = rSum
                    goutSum = gSum
                    boutSum = bSum
                    rinSum = routSum
                    ginSum = goutSum
                    binSum = boutSum
                    i = -radius
                    while (i <= radius) {
                        // Fills the window for the row's first pixel. Positions left of the edge
                        // are clamped to column 0, so that pixel is repeated.
                        p = pix.get(yi + Math.min(wm, Math.max(i, 0)))
                        sir = stack.get(i + radius)
                        sir[0] = (p and 0x00ff0000) shr 16
                        sir[1] = (p and 0x0000ff00) shr 8
                        sir[2] = p and 0x000000ff
                        // Weight radius+1-|i|: with radius 2 the weights are 1, 2, 3, 2, 1.
                        rbs = r1 - Math.abs(i)
                        rSum += sir.get(0) * rbs
                        gSum += sir.get(1) * rbs
                        bSum += sir.get(2) * rbs
                        // The in-sums hold the right half of the window and the out-sums hold the
                        // left half plus the centre.
                        if (i > 0) {
                            rinSum += sir.get(0)
                            ginSum += sir.get(1)
                            binSum += sir.get(2)
                        } else {
                            routSum += sir.get(0)
                            goutSum += sir.get(1)
                            boutSum += sir.get(2)
                        }
                        i++
                    }
                    // The centre pixel lives at stack slot radius once the window is filled.
                    stackPointer = radius
                    x = 0
                    while (x < w) {
                        // Stores the weighted average for this pixel before the window moves one
                        // step right.
                        r[yi] = dv.get(rSum)
                        g[yi] = dv.get(gSum)
                        b[yi] = dv.get(bSum)
                        // Subtracting the out-sum lowers the weight of every pixel in the left
                        // half and the centre by one.
                        rSum -= routSum
                        gSum -= goutSum
                        bSum -= boutSum
                        // Slot of the leftmost pixel in the window. Adding div keeps the value
                        // non-negative before the modulo, and the slot is reused for the pixel
                        // entering on the right.
                        stackStart = stackPointer - radius + div
                        sir = stack.get(stackStart % div)
                        routSum -= sir.get(0)
                        goutSum -= sir.get(1)
                        boutSum -= sir.get(2)
                        // The entering column depends only on x, so it is computed on the first
                        // row and reused for all others. It is clamped to the last column.
                        if (y == 0) {
                            vmin[x] = Math.min(x + radius + 1, wm)
                        }
                        p = pix.get(yw + vmin.get(x))
                        sir[0] = (p and 0x00ff0000) shr 16
                        sir[1] = (p and 0x0000ff00) shr 8
                        sir[2] = p and 0x000000ff
                        rinSum += sir.get(0)
                        ginSum += sir.get(1)
                        binSum += sir.get(2)
                        // Adding the in-sum raises the weight of every pixel in the right half by
                        // one, after the new pixel has joined it.
                        rSum += rinSum
                        gSum += ginSum
                        bSum += binSum
                        // The new centre pixel moves from the in-sums to the out-sums.
                        stackPointer = (stackPointer + 1) % div
                        sir = stack.get(stackPointer)
                        routSum += sir.get(0)
                        goutSum += sir.get(1)
                        boutSum += sir.get(2)
                        rinSum -= sir.get(0)
                        ginSum -= sir.get(1)
                        binSum -= sir.get(2)
                        yi++
                        x++
                    }
                    // Start offset of the next row in pix.
                    yw += w
                    y++
                }
                // Vertical pass: blurs each column of the row results and writes the final pixels
                // into pix.
                x = 0
                while (x < w) {
                    bInner = 0
                    gInner = bInner
                    rInner = gInner
                    rSum = rInner
                    gSum = gInner
                    bSum = rSum
                    routSum = gSum
                    goutSum = bSum
                    boutSum = routSum
                    rinSum = goutSum
                    ginSum = boutSum
                    binSum = rinSum
                    // Starts radius rows above the top edge. Math.max(0, yp) below makes those
                    // rows read row 0.
                    yp = -radius * w
                    i = -radius
                    while (i <= radius) {
                        yi = Math.max(0, yp) + x
                        sir = stack.get(i + radius)
                        sir[0] = r.get(yi)
                        sir[1] = g.get(yi)
                        sir[2] = b.get(yi)
                        rbs = r1 - Math.abs(i)
                        rSum += r.get(yi) * rbs
                        gSum += g.get(yi) * rbs
                        bSum += b.get(yi) * rbs
                        if (i > 0) {
                            rinSum += sir.get(0)
                            ginSum += sir.get(1)
                            binSum += sir.get(2)
                        } else {
                            routSum += sir.get(0)
                            goutSum += sir.get(1)
                            boutSum += sir.get(2)
                        }
                        // Stops advancing at the last row, so short images repeat their bottom
                        // row. With h=3 and radius 10, yp stops at 2w.
                        if (i < hm) {
                            yp += w
                        }
                        i++
                    }
                    yi = x
                    stackPointer = radius
                    y = 0
                    while (y < h) {
                        // The mask keeps the source pixel's alpha byte and replaces red, green and
                        // blue with the averages.
                        pix[yi] = (pix.get(yi) and -0x1000000) or (dv.get(rSum) shl 16) or (dv.get(
                            gSum
                        ) shl 8) or dv.get(bSum)
                        rSum -= routSum
                        gSum -= goutSum
                        bSum -= boutSum
                        // Same ring-buffer step as in the horizontal pass, now moving one row
                        // down.
                        stackStart = stackPointer - radius + div
                        sir = stack.get(stackStart % div)
                        routSum -= sir.get(0)
                        goutSum -= sir.get(1)
                        boutSum -= sir.get(2)
                        if (x == 0) {
                            // Offset of the row entering the window, clamped to the last row. It
                            // is computed in column 0 only and reused for every other column.
                            vmin[y] = Math.min(y + r1, hm) * w
                        }
                        p = x + vmin.get(y)
                        sir[0] = r.get(p)
                        sir[1] = g.get(p)
                        sir[2] = b.get(p)
                        rinSum += sir.get(0)
                        ginSum += sir.get(1)
                        binSum += sir.get(2)
                        rSum += rinSum
                        gSum += ginSum
                        bSum += binSum
                        stackPointer = (stackPointer + 1) % div
                        sir = stack.get(stackPointer)
                        routSum += sir.get(0)
                        goutSum += sir.get(1)
                        boutSum += sir.get(2)
                        rinSum -= sir.get(0)
                        ginSum -= sir.get(1)
                        binSum -= sir.get(2)
                        // Moves down one row in the same column.
                        yi += w
                        y++
                    }
                    x++
                }
                // Writes the blurred pixels into the mutable copy, which becomes the cached
                // result.
                cachedBitmap!!.setPixels(pix, 0, w, 0, 0, w, h)
            }
        }
        // Drawn at the canvas origin at the bitmap's own size. A recycled bitmap is skipped.
        if (cachedBitmap != null && !cachedBitmap!!.isRecycled) {
            canvas.drawBitmap(cachedBitmap!!, 0f, 0f, paint)
        }
    }
}
