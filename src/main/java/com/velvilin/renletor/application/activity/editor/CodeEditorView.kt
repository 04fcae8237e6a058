/*
 * A multi-line auto-complete text view that tints the line holding the cursor, maps a scroll
 * position to a range of visible lines, moves the cursor to a numbered line, and offers paste,
 * undo and redo. Every constructor runs init, which creates the lateinit paint and rect that
 * onDraw reads. Selection changes go to at most one listener. Undo and redo each pass the view and
 * a new input connection to a KeyEventRunnable on a new thread.
 */
package com.velvilin.renletor.application.activity.editor

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.inputmethod.BaseInputConnection
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.core.widget.NestedScrollView
import app.editor.listeners.KeyEventRunnable
import org.apache.commons.lang3.StringUtils
import kotlin.math.roundToInt

class CodeEditorView : AppCompatMultiAutoCompleteTextView {

    companion object {
        const val defaultFlag: Int = 0
    }

    // Private variables
    private lateinit var highlightPaint: Paint
    /**
     * Reused on every draw to receive the current line's bounds, so onDraw allocates nothing.
     */
    private lateinit var textRect: Rect

    var iLine: LineNumberView? = null

    var wrapText: Boolean? = null
    var hScrollView: HorizontalScrollView? = null

    private var selectionListener: OnSelectionChangedListener? = null

    /**
     * This is -1 before a layout exists or when there is no selection, and onDraw then skips the
     * tint.
     */
    private val currentLine: Int
        get() = if (layout != null && selectionStart != -1) {
            layout.getLineForOffset(selectionStart)
        } else -1

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs, defStyle)
    }

    fun setOnSelectionChangedListener(onSelectionChangedListener: OnSelectionChangedListener) {
        selectionListener = onSelectionChangedListener
    }

    /**
     * Wraps the lambda in the interface; any earlier listener is replaced, because only one is
     * kept.
     */
    fun setOnSelectionChangedListener(listener: (Int, Int) -> Unit) {
        selectionListener = object : OnSelectionChangedListener {
            override fun onSelectionChanged(selStart: Int, selEnd: Int) {
                listener(selStart, selEnd)
            }
        }
    }

    // Interface
    interface OnSelectionChangedListener {
        fun onSelectionChanged(selStart: Int, selEnd: Int)
    }


    fun init(context: Context, attributeSet: AttributeSet?, i: Int) {
        // 载入预设属性(自定义预设属性)
        attributeSet?.let {
            val obtainStyledAttributes = context.obtainStyledAttributes(
                it,
                com.velvilin.renletor.AppResources.styleable.CodeEditorView,
                i,
                0
            )
            // This is read only when attributes are passed in, so a view built from code keeps
            // wrapText as null.
            wrapText = obtainStyledAttributes.getBoolean(
                com.velvilin.renletor.AppResources.styleable.CodeEditorView_wrapText,
                false
            )
            // TypedArray must be recycled after its values are read.
            obtainStyledAttributes.recycle() // Important
        }

        // set minimum width
        minWidth = context.resources.displayMetrics.widthPixels

        // set minimum height
        minHeight = context.resources.displayMetrics.heightPixels

        // round density (the result is not used)
        context.resources.displayMetrics.density.roundToInt()

        // The default initialized color value
        highlightPaint = Paint()
        // The tint is the theme's colorAccent; alpha 30 of 255 makes it about 12% opaque, so the
        // text drawn beneath stays readable.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(com.google.android.material.R.attr.colorAccent, typedValue, true)
        highlightPaint.color = typedValue.data
        highlightPaint.alpha = 30

        textRect = Rect()
    }

    fun getFirstVisibleLine(scrollView: NestedScrollView): Int {
        return (scrollView.scrollY.toLong() * lineCount / height)
            .toInt().let { if (it < 0) 0 else it }
    }

    /**
     * The bottom edge is scrollY plus the screen height in pixels, clamped at lineCount. For
     * example, scrollY 500, a 1500 px screen, 100 lines and height 2000 give 2000 * 100 / 2000 =
     * 100.
     */
    fun getLastVisibleLine(scrollView: NestedScrollView): Int {
        return ((scrollView.scrollY + resources.displayMetrics.heightPixels).toLong() * lineCount / height)
            .toInt().run { if (this > lineCount) lineCount else this }
    }

    fun gotoLine(lineno: Int) {
        if (lineno <= 1) {
            setSelection(0)
        } else {
            val ordinalIndexOf = StringUtils.ordinalIndexOf(text.toString(), "\n", lineno - 1) + 1
            val length = length()
            if (1 <= ordinalIndexOf && ordinalIndexOf <= length) {
                setSelection(ordinalIndexOf)
            } else {
                setSelection(length)
            }
        }
    }

    /**
     * The text is drawn first, and then the translucent rectangle is drawn over the full bounds of
     * the cursor's line.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val currentLine: Int = this.currentLine
        if (currentLine != -1) {
            getLineBounds(currentLine, textRect)
            canvas.drawRect(textRect, highlightPaint)
        }
    }

    /**
     * Each change is forwarded after the framework's own handling, and only when a listener is
     * set.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (this.selectionListener != null) {
            this.selectionListener!!.onSelectionChanged(selStart, selEnd)
        }
    }

    fun paste() {
        // Paste logic
        val systemService: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val primaryClip = systemService.primaryClip
        if (primaryClip != null && primaryClip.itemCount > 0 && primaryClip.getItemAt(0).text != null) {
            // The delete collapses the selection to its start, so inserting at selectionEnd puts
            // the first clip item's text where the selection was. An empty clip, or one without
            // text, changes nothing.
            editableText.delete(selectionStart, selectionEnd)
            editableText.insert(selectionEnd, primaryClip.getItemAt(0).text)
        }
    }

    fun redo() {
        // Redo logic
        requestFocus()
        val baseInputConnection = BaseInputConnection(this, true)
        // Focus is requested first, so the key events go to this view; the flag 0 here and 1 in
        // undo are the only difference between the two calls.
        Thread(KeyEventRunnable(this, baseInputConnection, 0)).start()
    }

    fun setHorizontalScrollView(scrollView: HorizontalScrollView) {
        hScrollView = scrollView
    }

    // Only redraws; the color argument is ignored.
    fun setLineColor(color: Int) {
        invalidate()
    }

    fun setWordWrap(wrap: Boolean?) {
        wrapText = wrap
        // Only false lifts the width limit; true or null sets the flag and leaves maxWidth as it
        // was.
        if (wrap == false) {
            maxWidth = Int.MAX_VALUE
        }
    }

    fun undo() {
        // Undo logic
        requestFocus()
        val baseInputConnection = BaseInputConnection(this, true)
        Thread(KeyEventRunnable(this, baseInputConnection, 1)).start()
    }
}
