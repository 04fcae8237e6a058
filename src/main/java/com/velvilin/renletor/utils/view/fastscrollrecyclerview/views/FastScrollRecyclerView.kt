/*
 * Draws a track and thumb over the right edge after the children, placing the thumb by the
 * fraction scrolled, and turns touches in a right-hand strip into jumps to an adapter position in
 * proportion to the finger's height. onInterceptTouchEvent and onTouchEvent test the same strip; a
 * down there sets dragging, which lasts until up or cancel. While dragging, dispatchDraw asks a
 * SectionedAdapter for the name of the first laid-out child's position and caches it by position.
 */
package com.velvilin.renletor.utils.view.fastscrollrecyclerview.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.AppResources
import scrolling.ClearOnChangeObserver

/**
 * A RecyclerView with a draggable scroll thumb on its right edge. While the thumb is dragged, a SectionedAdapter's
 * section name for the position shows beside it. Section names are cached until the adapter's data changes.
 */
class FastScrollRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /** Supplies the text of the popup shown while the thumb is dragged. */
    interface SectionedAdapter {
        fun getSectionName(position: Int): String
    }

    /**
     * Filled lazily in dispatchDraw and emptied whenever an adapter is set, since positions of one
     * adapter mean nothing for another.
     */
    @JvmField val cache = SparseArray<String>()
    private val observer = ClearOnChangeObserver(this)
    private val density = resources.displayMetrics.density
    /**
     * Sizes are in pixels from dp: at density 3 the thumb is 18 wide and 144 tall.
     */
    private val thumbWidth = 6 * density
    private val thumbHeight = 48 * density
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint = Paint()
    private val popupPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val popupTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val popupSize: Float
    private val thumbEnabled: Boolean
    private var dragging = false

    init {
        val a = context.obtainStyledAttributes(attrs, AppResources.styleable.FastScrollRecyclerView, defStyle, 0)
        try {
            thumbEnabled = a.getBoolean(AppResources.styleable.FastScrollRecyclerView_fastScrollThumbEnabled, true)
            thumbPaint.color = a.getColor(AppResources.styleable.FastScrollRecyclerView_fastScrollThumbColor, Color.DKGRAY)
            trackPaint.color = a.getColor(AppResources.styleable.FastScrollRecyclerView_fastScrollTrackColor, 0x22000000)
            popupPaint.color = a.getColor(AppResources.styleable.FastScrollRecyclerView_fastScrollPopupBgColor, Color.DKGRAY)
            popupTextPaint.color = a.getColor(AppResources.styleable.FastScrollRecyclerView_fastScrollPopupTextColor, Color.WHITE)
            popupTextPaint.textSize = a.getDimension(AppResources.styleable.FastScrollRecyclerView_fastScrollPopupTextSize, 32 * density)
            popupSize = a.getDimension(AppResources.styleable.FastScrollRecyclerView_fastScrollPopupBackgroundSize, 64 * density)
        } finally {
            a.recycle()
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Runs before super.setAdapter, while this.adapter is still the old one, so the observer
        // is taken off the old adapter and stays only on the new one.
        this.adapter?.unregisterAdapterDataObserver(observer)
        adapter?.registerAdapterDataObserver(observer)
        cache.clear()
        super.setAdapter(adapter)
    }

    private fun scrollFraction(): Float {
        val range = computeVerticalScrollRange() - computeVerticalScrollExtent()
        // Gives the fraction of the scrollable range passed: offset 250 with range 1500 and extent
        // 1000 gives 0.5, and content that fits gives 0.
        return if (range <= 0) 0f else computeVerticalScrollOffset().toFloat() / range
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!thumbEnabled || computeVerticalScrollRange() <= height) return
        val left = width - thumbWidth
        canvas.drawRect(left, 0f, width.toFloat(), height.toFloat(), trackPaint)
        // Sets the top of the thumb: fraction 0.5 in a 1000 px view with a 144 px thumb puts it at
        // 428.
        val top = scrollFraction() * (height - thumbHeight)
        canvas.drawRect(left, top, width.toFloat(), top + thumbHeight, thumbPaint)
        val sectioned = adapter as? SectionedAdapter ?: return
        val position = (layoutManager?.getChildAt(0)?.let { getChildAdapterPosition(it) } ?: NO_POSITION)
        if (dragging && position != NO_POSITION) {
            val name = cache.get(position) ?: sectioned.getSectionName(position).also { cache.put(position, it) }
            val cx = left - popupSize
            // Keeps the whole popup circle within the view's height; cx places its centre one
            // popup size left of the track.
            val cy = (top + thumbHeight / 2).coerceIn(popupSize / 2, height - popupSize / 2)
            canvas.drawCircle(cx, cy, popupSize / 2, popupPaint)
            // Shifting the baseline by half of descent plus ascent centres the text vertically on
            // cy.
            canvas.drawText(name, cx, cy - (popupTextPaint.descent() + popupTextPaint.ascent()) / 2, popupTextPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN && thumbEnabled && e.x >= width - 4 * thumbWidth) dragging = true
        if (!dragging) return super.onTouchEvent(e)
        val count = adapter?.itemCount ?: 0
        // Maps finger height to a position: y 500 in a 1000 px view with 201 items scrolls to 100.
        // An empty adapter is not scrolled.
        if (count > 0) scrollToPosition(((e.y / height).coerceIn(0f, 1f) * (count - 1)).toInt())
        if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) dragging = false
        invalidate()
        return true
    }

    /**
     * Claims a down in the strip four thumb widths wide, so children and the list's own scrolling
     * don't get the gesture that onTouchEvent then handles.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        (e.action == MotionEvent.ACTION_DOWN && thumbEnabled && e.x >= width - 4 * thumbWidth) || super.onInterceptTouchEvent(e)
}
