/*
 * Draws a line-number gutter beside a CodeEditorView, numbering logical lines so a wrapped
 * continuation line gets no number, plus an optional vertical bar marking a block between two
 * logical line numbers. Setting editText hooks a TextWatcher that redraws after each edit and
 * copies the editor's text size. Setting vScroll hooks a scroll listener that records the first
 * visible layout line and redraws. onDraw resizes the view to fit the numbers, fills the
 * background, draws a divider, then walks layout lines from the top, numbering each one that
 * follows a '\n'.
 */
package com.velvilin.renletor.application.activity.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDrawableOrThrow
import com.google.android.material.R
import com.velvilin.renletor.utils.view.VerticalScrollView
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.roundToInt

@SuppressLint("ResourceType")
class LineNumberView : View {
    
    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)
    
    /**
     * onDraw draws nothing while this is null; each assignment adds another TextWatcher, and the
     * editor's text size in pixels also becomes the gap between numbers and divider.
     */
    var editText: CodeEditorView? = null
        set(value){
            value?.apply {
                addTextChangedListener(object : TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){}
                    override fun afterTextChanged(s: Editable?){
                        this@LineNumberView.postInvalidate()
                    }
                })
                this@LineNumberView.textSize = value.textSize
                lineNumberPaint.textSize = value.textSize
            }
            field = value
        }
    
    private var textSize = 0f
    
    /**
     * Index of a layout (visual) line, not a logical line number; onDraw uses it to bound which
     * lines are drawn.
     */
    var firstVisibleLine = 0
    
    private var typeface: Typeface? = null
    
    /**
     * The paint is built while this field is still null, so numbers use MONOSPACE until this is
     * called.
     */
    fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
        lineNumberPaint.typeface = typeface
    }
    
    init {
        Log.d("LineNumberView", "init")
    }
    
    var vScroll: VerticalScrollView? = null
        set(value) {
            value?.viewTreeObserver?.addOnScrollChangedListener {
                // 根据滚动位置更新首个可见行
                editText?.layout?.let { layout ->
                    firstVisibleLine = layout.getLineForVertical(value.scrollY)
                }
                invalidate()
            }
            field = value
        }
    
    // 初始化行号绘制属性
    private val drawingRect = Rect()
    private val lineBoundsRect = Rect()
    private val textBoundsRect = Rect()
    private val lineNumberPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        density = context.resources.displayMetrics.density
        color = Color.parseColor("#909090")
        typeface = this@LineNumberView.typeface ?: Typeface.MONOSPACE // 使用等宽字体确保对齐正确
    }
    
    private val dividerPaint = Paint().apply {
        color = Color.GRAY
        strokeWidth = 3f
    }
    
    /**
     * 1-based logical line numbers, matched against the counter in onDraw; -1 means no block.
     */
    private var blockStartLine = -1
    private var blockEndLine = -1
    
    private val blockPaint = Paint().apply{
        color = Color.LTGRAY
        strokeWidth = 3f
    }
    
    private val backgroundPaint = Paint()
    private val blockStartBounds = Rect()
    private val blockEndBounds = Rect()
    
    init {
        // 强调色画笔（仅计算，未用于绘制）
        Paint().apply {
            color = TypedValue().let { typedValue ->
                context.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                typedValue.data
            }
            alpha = 30
        }
        // 取窗口背景色作为行号栏背景色，失败时退回 colorBackground
        val array = context.obtainStyledAttributes(
            intArrayOf(android.R.attr.windowBackground, android.R.attr.colorBackground)
        )
        // Stays dark gray when windowBackground is not a color type; colorBackground is read only
        // when reading windowBackground throws.
        var backgroundColor = Color.DKGRAY
        try {
            if (array.getType(0) in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                backgroundColor = try {
                    array.getColorOrThrow(0)
                } catch (e: Exception) {
                    (array.getDrawableOrThrow(0) as ColorDrawable).color
                }
            }
        } catch (e: Exception) {
            if (array.getType(1) in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                try {
                    backgroundColor = array.getColorOrThrow(1)
                } catch (e1: Exception) {
                    val drawable = array.getDrawable(1)
                    if (drawable is ColorDrawable) {
                        backgroundColor = drawable.color
                    }
                }
            }
        }
        backgroundPaint.color = backgroundColor
    }
    
    /**
     * Returns the layout line holding the selection start, or -1 when there is no editor, no
     * layout or no selection.
     */
    private fun getSelectedLine() =
        editText?.let{
            it.layout?.run{
                if(it.selectionStart != -1)
                    getLineForOffset(it.selectionStart)
                else -1
            } ?: -1
        } ?: -1
    
    override fun onDraw(canvas: Canvas) {
        editText?.also{editText ->
            // ▼▼▼ 自动调整宽度的逻辑 ▼▼▼
            // 获取最大行号并计算所需宽度
            val lineCount = editText.getLineCount()
            // getLineCount counts layout lines, wrapped ones included, so the width fits that
            // count, which never has fewer digits than the largest logical number. Example: 123
            // lines measuring 30 px with textSize 40 give requiredWidth 30 + 40 + 10 = 80.
            val maxWidth = lineNumberPaint.measureText(lineCount.toString()).toInt()
            val currentWidth = layoutParams.width
            val requiredWidth = maxWidth + textSize.roundToInt() + 10
            // 如果宽度需要变化则更新并重绘
            if (currentWidth != requiredWidth) {
                layoutParams.width = requiredWidth
                requestLayout()
            }
            // ▲▲▲ 自动调整宽度逻辑结束 ▲▲▲
            val drawingRect = drawingRect
            // 绘制背景
            canvas.drawRect(
                0f, drawingRect.top.toFloat(),
                drawingRect.left.toFloat() + maxWidth + textSize,
                drawingRect.bottom.toFloat(), backgroundPaint
            )
            // From here drawingRect holds the view's visible area in its scroll coordinates, used
            // for the divider and the block bar.
            getDrawingRect(drawingRect)
            
            // 绘制分隔线
            canvas.drawLine(
                drawingRect.left.toFloat() + maxWidth + textSize,
                drawingRect.top.toFloat(),
                drawingRect.left.toFloat() + maxWidth + textSize,
                drawingRect.bottom.toFloat(),
                dividerPaint
            )
            
            // 计算数字位数和宽度
            val digitCount = floor(log10(lineCount.toDouble())).toInt() + 1
            val digitWidth = lineNumberPaint.measureText("1")
            lineNumberPaint.getTextBounds("1", 0, 1, textBoundsRect)
            // Height of the glyph "1", smaller than a full text line, so dividing the screen
            // height by it counts more lines than fit, leaving slack below the view.
            val lineHeight = textBoundsRect.height()
            // 计算可见范围（增加缓冲区）
            val startIndex = 0.coerceAtLeast(firstVisibleLine - 20)
            val visibleLineCount = context.resources.displayMetrics.heightPixels / lineHeight
            val lineCountCallTime = lineCount.coerceAtMost(firstVisibleLine + visibleLineCount)
            
            // 初始化行号计数器
            var currentLineNumber = 1
            val paddingX = 0f
            var startOfFold = -1
            var endOfFold = -1
            // 处理可见范围的行
            for (visibleLine in 0 until lineCountCallTime) {
                // 获取当前行的位置信息
                val lineBounds = editText.getLineBounds(visibleLine, lineBoundsRect)
                val lineNumText = currentLineNumber.toString()
                // Right-aligns numbers by starting shorter ones further right: with 3 digits of
                // width w, "7" starts at 3w and "123" at w, both ending at 4w.
                val xPosition = digitCount * digitWidth - (lineNumText.length - 1) * digitWidth + paddingX
                
                if (currentLineNumber == blockStartLine) {
                    // Stored as layout index plus one so -1 keeps meaning not found; converted
                    // back before use.
                    startOfFold = visibleLine + 1
                }
                if (currentLineNumber == blockEndLine) {
                    endOfFold = visibleLine + 1
                }
                // 处理第一行
                if (visibleLine == 0) {
                    // 仅在可见范围内绘制
                    if (visibleLine >= startIndex && visibleLine < lineCountCallTime) {
                        canvas.drawText(
                            lineNumText,
                            xPosition,
                            lineBounds.toFloat(),
                            lineNumberPaint
                        )
                    }
                    currentLineNumber++
                    continue
                }
                
                // 检查是否是逻辑行的开始（前一行以换行符结束）
                val text = editText.text
                val isNewLine = text[editText.layout.getLineStart(visibleLine) - 1] == '\n'
                
                // 仅当检测到换行时增加行号
                if (isNewLine) {
                    // 仅在可见范围内绘制
                    if (visibleLine >= startIndex && visibleLine < lineCountCallTime) {
                        canvas.drawText(
                            lineNumText,
                            xPosition,
                            lineBounds.toFloat(),
                            lineNumberPaint
                        )
                    }
                    currentLineNumber++
                }
            }
            if (endOfFold == -1) {
                // When the block's end lies below the drawn range, the remaining layout lines are
                // scanned without drawing, counting logical lines until the end number is reached.
                for (l in lineCountCallTime until lineCount) {
                    if (currentLineNumber == blockEndLine) {
                        endOfFold = l + 1
                        break
                    }
                    val text = editText.text
                    val isNewLine = text[editText.layout.getLineStart(l) - 1] == '\n'
                    if (isNewLine) {
                        currentLineNumber++
                    }
                }
            }
            // The bar appears only when both ends were found, so a block starting below the drawn
            // range gets none; it runs on the divider's x from the top of the start line to the
            // bottom of the end line.
            if(endOfFold != -1 && startOfFold != -1){
                val startFoldRange = blockStartBounds
                editText.getLineBounds(startOfFold - 1, startFoldRange)
                endOfFold--
                val endFoldRange = blockEndBounds
                editText.getLineBounds(endOfFold, endFoldRange)
    
                canvas.drawLine(
                    drawingRect.left.toFloat() + maxWidth + textSize,
                    startFoldRange.top.toFloat(),
                    drawingRect.left.toFloat() + maxWidth + textSize,
                    endFoldRange.bottom.toFloat(),
                    blockPaint
                )
            }
        }
    }
    
    fun removeBlockRange() {
        blockStartLine = -1
        blockEndLine = -1
        invalidate()
    }
    
    /**
     * Both arguments are 1-based logical line numbers as shown in the gutter; invalidate redraws
     * the bar.
     */
    fun setBlockRange(startLine: Int, endLine: Int) {
        this.blockStartLine = startLine
        this.blockEndLine = endLine
        invalidate()
    }
    
}
