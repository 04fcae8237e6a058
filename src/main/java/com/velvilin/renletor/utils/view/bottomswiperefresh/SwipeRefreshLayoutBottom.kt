/*
 * Hosts one content view plus a circular spinner that rests below the bottom edge and is pulled
 * upward when the user drags up after the content can no longer scroll down. onInterceptTouchEvent
 * records the down position and claims the gesture once the finger passes the touch slop.
 * onTouchEvent then moves the circle by a curve of the drag distance. On release it either starts
 * a refresh or animates the circle back. Every move goes through setTargetOffsetTopAndBottom,
 * which keeps currentOffset equal to the circle's real top so that onLayout and the animations
 * agree. animationListener finishes each refresh transition by starting or stopping the spinner
 * and, for swipe-triggered refreshes only, calling the refresh listener.
 */
package com.velvilin.renletor.utils.view.bottomswiperefresh

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import androidx.core.content.res.ResourcesCompat
import com.velvilin.renletor.utils.misc.MaterialProgressDrawable
import kotlin.math.pow

/**
 * The circle is added as a child in init, so childCount always includes it and every lookup of the
 * content view skips it.
 */
class SwipeRefreshLayoutBottom @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * Lazily set by ensureTarget to the first child that is not the circle, and laid out to fill
     * the padded area; while it is null, measuring, layout and drag gating do nothing.
     */
    var target: View? = null //the content view
    private var alphaStartAnimation: Animation? = null
    private var alphaEndAnimation: Animation? = null
    private var scaleDownReturnToStartAnimation: Animation? = null
    /**
     * Read by animationListener when the circle reaches the refresh position. It is true only for
     * a swipe release through updateRefreshing(true, true); setRefreshing(true) clears it, so
     * programmatic refreshes never call the listener.
     */
    private var notifyRefresh = false
    /**
     * Mirrors the circle's current top in this layout's coordinates. onLayout places the circle
     * here, so offsets applied with offsetTopAndBottom survive a relayout.
     */
    private var currentOffset = 0

    /**
     * Set by setProgressViewOffset. When true, totalDragDistance is used as an absolute end top
     * instead of a distance up from the bottom, and onMeasure keeps the supplied start.
     */
    private var usingCustomStart = false
    /**
     * Makes onMeasure compute the default rest offset only on the first pass, so later measures do
     * not snap a moving circle back.
     */
    private var hasMeasured = false
    private var circleHeight = 0
    private var circleWidth = 0
    /**
     * Written only on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures every move and
     * release against it.
     */
    private var initialDownY = 0f
    private var isBeingDragged = false
    /**
     * When true, the circle grows with the drag and shrinks while returning; when false, it stays
     * at scale 1, slides back, then scales down.
     */
    private var useScale = false  //是否缩放
    /**
     * The circle's scale at release, captured so scaleDownReturnToStartAnimation can shrink it
     * linearly to 0, e.g. from 0.8 it reaches 0.4 halfway.
     */
    private var startScale = 0f

    /**
     * Must be assigned before any of these animations starts, because their applyTransformation
     * reads it on every frame.
     */
    var mFrom = 0  //scaleDownReturnToStartAnimation， animateToStartPosition，animateToCorrectPosition 初始偏移量
    /**
     * Rest top of the circle. By default onMeasure sets it to measuredHeight plus the circle
     * height, which places the circle fully below the bottom edge; setProgressViewOffset can
     * replace it.
     */
    var mOriginalOffsetTop = 0       //初始偏移量
    private var refreshing = false

    private var scaleUpAnimation: Animation? = null
    private var scaleDownAnimation: Animation? = null

    /**
     * An upward movement must exceed this many pixels before a drag begins, so small jitters still
     * reach the content view.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * In pixels: how far above the rest position the circle sits at full drag, and how far above
     * the bottom the refresh position is. The default is 64 dp, e.g. 192 px at density 3.
     */
    private var totalDragDistance: Float = 0.toFloat()
    /**
     * Compared with overScrollTop, which is half the finger travel (DRAG_RATE), so a 192 px
     * trigger needs more than 384 px of upward finger movement.
     */
    private var triggerDistance = -1f // Max distance in pixels you can pull before triggering a refresh
    private val mediumAnimationDuration: Int = resources.getInteger(android.R.integer.config_mediumAnimTime)

    /**
     * Pointer whose Y drives the drag. INVALID_POINTER_ID means no gesture is being tracked.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID   //手指id
    /**
     * Recomputed on each onMeasure and stays -1 until then; getChildDrawingOrder uses it to draw
     * the circle last.
     */
    private var circleViewIndex = -1

    private val circleView: CircleImageView?  //刷新时的图标
    private val progress: MaterialProgressDrawable?  //图标中的进度圈
    private var refreshListener: OnRefreshListener? = null

    private val decelerateInterpolator: DecelerateInterpolator  //启动时使用的动画插值器

    init {
        setWillNotDraw(false) //ViewGroup默认onDraw不执行，要使ViewGroup执行onDraw，需要setWillNotDraw(false)
        decelerateInterpolator = DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR)
        // Reads android:enabled (index 0 of LAYOUT_ATTRS), defaulting to enabled when the
        // attribute is absent.
        val a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS)
        isEnabled = a.getBoolean(0, true)
        a.recycle()
        val metrics = resources.displayMetrics
        // The diameter in dp converted to pixels, e.g. 40 dp at density 2.5 gives 100 px. Width is
        // kept equal so the view stays round.
        circleHeight = (CIRCLE_DIAMETER * metrics.density).toInt()
        circleWidth = circleHeight
        circleView = CircleImageView(context, CIRCLE_BG_LIGHT, CIRCLE_BORDER_WIDTH)
        progress = MaterialProgressDrawable(context, this)
        progress?.setBackgroundColor(CIRCLE_BG_LIGHT)
        circleView?.setImageDrawable(progress)
        // Hidden until a drag moves it or a refresh shows it.
        circleView?.visibility = View.GONE
        addView(circleView)
        // Required for getChildDrawingOrder to be consulted when drawing children.
        isChildrenDrawingOrderEnabled = true
        totalDragDistance = DEFAULT_CIRCLE_TARGET * metrics.density
        // The trigger distance defaults to the same pixel value as the full drag distance;
        // setDistanceToTriggerSync can change it on its own.
        triggerDistance = totalDragDistance
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        refreshListener = listener
    }

    /**
     * Wraps a plain lambda in an OnRefreshListener so callers do not need an object expression.
     */
    fun setOnRefreshListener(listener: () -> Unit) {
        refreshListener = object : OnRefreshListener {
            override fun onRefresh() {
                listener()
            }
        }
    }

    /**
     * Scales the circle uniformly; 0 makes it invisible and 1 is full size.
     */
    fun setAnimationProgress(progress: Float) {
        circleView?.scaleX = progress
        circleView?.scaleY = progress
    }

    /**
     * Fades the circle background and the spinner drawable together; reset and animationListener
     * restore them to MAX_ALPHA.
     */
    private fun setColorViewAlpha(targetAlpha: Int) {
        circleView?.background?.alpha = targetAlpha
        progress?.alpha = targetAlpha
    }

    /**
     * Ensure that the target is initialized
     */
    private fun ensureTarget() {

        // If no child other than the circle exists yet, target stays null and is looked up again
        // on the next call.
        if (target == null) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child != this.circleView) {
                    target = child
                    break
                }
            }
        }
    }

    /**
     * Does nothing when the state is unchanged. Turning on slides the circle from its current top
     * to the refresh position over ANIMATE_TO_TRIGGER_DURATION, and animationListener then starts
     * the spinner. Turning off shrinks the circle, and animationListener then hides it and
     * restores its rest state.
     */
    fun updateRefreshing(refresh: Boolean, notify: Boolean) {
        if (refreshing != refresh) {
            notifyRefresh = notify
            ensureTarget()
            refreshing = refresh
            if (refreshing) {
                // The slide starts from wherever the drag left the circle, so there is no jump at
                // release.
                mFrom = currentOffset
                animateToCorrectPosition.reset()
                animateToCorrectPosition.duration = ANIMATE_TO_TRIGGER_DURATION
                animateToCorrectPosition.interpolator = decelerateInterpolator
                animationListener?.let {
                    circleView?.setAnimationListener(it)
                }
                circleView?.clearAnimation()
                circleView?.startAnimation(animateToCorrectPosition)
            } else {
                // The circle shrinks from scale 1 to 0, and animationListener runs with refreshing
                // already false.
                startScaleDownAnimation(animationListener)
            }
        }
    }

    //--------------------------------------对外name--属性-------------------------------------------------------------------------
    @Deprecated("Use {@link #setColorSchemeResources(int...)}",
        ReplaceWith("setColorSchemeResources(*colors)"))
    fun setColorScheme(vararg colors: Int) {
        setColorSchemeResources(*colors)
    }

    /**
     * Resolves each resource id to a color without a theme, then hands the colors on in the same
     * order.
     */
    fun setColorSchemeResources(vararg colorResIds: Int) {
        val colorRes = IntArray(colorResIds.size)
        for (i in colorResIds.indices) {
            colorRes[i] = ResourcesCompat.getColor(resources, colorResIds[i],  /* theme= */null)
        }
        setColorSchemeColors(*colorRes)
    }

    fun setColorSchemeColors(vararg colors: Int) {
        ensureTarget()
        progress?.setColorSchemeColors(*colors)
    }

    /**
     * A pixel value compared with half the finger travel during a drag and at release.
     */
    fun setDistanceToTriggerSync(distance: Int) {
        triggerDistance = distance.toFloat()
    }

    fun setProgressBackgroundColor(colorRes: Int) {
        circleView?.setBackgroundColor(colorRes)
        progress?.setBackgroundColor(ResourcesCompat.getColor(resources, colorRes,  /* theme= */null))
    }

    /**
     * Changes only the end distance and the scale mode; the start position and usingCustomStart
     * are left as they are.
     */
    fun setProgressViewEndTarget(scale: Boolean, end: Int) {
        totalDragDistance = end.toFloat()
        useScale = scale
        circleView?.invalidate()
    }

    /**
     * After this, start is the rest top and end is the absolute top used while refreshing. reset()
     * moves the circle to the new start and hides it, and the refreshing flag is cleared without
     * running any animation.
     */
    fun setProgressViewOffset(scale: Boolean, start: Int, end: Int) {
        useScale = scale
        currentOffset = start
        mOriginalOffsetTop = start
        totalDragDistance = end.toFloat()
        usingCustomStart = true
        reset()
        refreshing = false
    }

    /**
     * @param size one of [LARGE] , [DEFAULT]
     */
    fun setSize(size: Int) {
        // Any other value is ignored, so the current size stays.
        if (size != LARGE && size != DEFAULT) {
            return
        }
        val metrics = resources.displayMetrics
        if (size == LARGE) {
            circleHeight = (CIRCLE_DIAMETER_LARGE * metrics.density).toInt()
        } else {
            circleHeight = (CIRCLE_DIAMETER * metrics.density).toInt()
        }
        circleWidth = circleHeight
        // force the bounds of the progress circle inside the circle view to update by setting it to null before updating its size and then re-setting it
        circleView?.setImageDrawable(null)
        progress?.updateSizes(size)
        circleView?.setImageDrawable(progress)
    }

    fun isRefreshing(): Boolean {
        return refreshing
    }

    /**
     * Turning on places the circle at the refresh position immediately and grows it from scale 0,
     * with no slide. For example, measuredHeight 1000 and totalDragDistance 192 give endTarget
     * 808, and an offset of -292 from a top of 1100. Turning off, or asking for refreshing while
     * it is already on, goes through updateRefreshing without notifying; the latter is a no-op
     * there.
     */
    fun setRefreshing(refreshing: Boolean) {
        if (refreshing && this.refreshing != refreshing) {
            this.refreshing = refreshing
            val endTarget = if (!usingCustomStart) {
                measuredHeight - totalDragDistance
            } else {
                totalDragDistance
            }
            setTargetOffsetTopAndBottom(endTarget.toInt() - currentOffset)
            // Refreshes started from code do not call refreshListener when the scale-up ends.
            notifyRefresh = false
            circleView?.visibility = View.VISIBLE
            progress?.alpha = MAX_ALPHA
            // interpolatedTime runs from 0 to 1, so the circle grows from nothing to full size
            // over the medium animation time.
            scaleUpAnimation = object : Animation() {
                public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    setAnimationProgress(interpolatedTime)
                }
            }
            scaleUpAnimation!!.duration = mediumAnimationDuration.toLong()
            // When the scale-up ends, animationListener sees refreshing as true and starts the
            // spinner.
            animationListener?.let {
                circleView?.setAnimationListener(it)
            }
            circleView?.clearAnimation()
            circleView?.startAnimation(scaleUpAnimation)
        } else {
            updateRefreshing(refreshing, false)
        }
    }

    //--------------------------------------ViewGroup相关-------------------------------------------------------------------------
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        // Before the first measure, children draw in the default order. Otherwise the circle is
        // drawn last and later children move up by one; e.g. with 3 children and the circle at 0,
        // the order is 1, 2, 0.
        if (circleViewIndex < 0) {
            return i
        } else if (i == childCount - 1) {
            // Draw the selected child last
            return circleViewIndex
        } else if (i >= circleViewIndex) {
            // Move the children after the selected child earlier one
            return i + 1
        } else {
            // Keep the children before the selected child the same
            return i
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops animations and returns the circle to its rest state, so a reattached layout does
        // not show a half-finished pull.
        reset()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        ensureTarget()

        val action = ev.actionMasked

        // No pull starts while the content can still scroll toward its end, while disabled, or
        // while a refresh is running; those touches stay with the content.
        if (!isEnabled || canChildScrollDown() || refreshing) {// Fail fast if we're not in a state where a swipe is possible
            return false
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Snaps the circle back to its rest top relative to its actual top, clearing any
                // offset left from an earlier gesture.
                setTargetOffsetTopAndBottom(mOriginalOffsetTop - (circleView?.top ?: 0))
                activePointerId = ev.getPointerId(0)
                isBeingDragged = false

                val initialDownY = getMotionEventY(ev, activePointerId)
                // -1 is the sentinel from getMotionEventY for a pointer missing from this event.
                if (initialDownY == -1f) {
                    return false
                }
                this.initialDownY = initialDownY
            }

            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    Log.e(LOG_TAG, "Got ACTION_MOVE event but don't have an active pointer id.")
                    return false
                }

                val y = getMotionEventY(ev, activePointerId)
                if (y == -1f) {
                    return false
                }
                // Positive when the finger moved up. For example, down at 900 and now at 880 gives
                // 20, which starts a drag if the slop is under 20.
                val yDiff = initialDownY - y
                if (yDiff > touchSlop && !isBeingDragged) {
                    isBeingDragged = true
                    // The spinner starts at 30% opacity, which is 76 out of 255.
                    progress?.alpha = STARTING_PROGRESS_ALPHA
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isBeingDragged = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
            }

            MotionEvent.ACTION_POINTER_UP -> onSecondaryPointerUp(ev)
        }

        // Returning true steals the rest of the gesture from the content, so later events go to
        // onTouchEvent.
        return isBeingDragged
    }

    /**
     * The target fills the padded area, and the circle is centered horizontally at currentOffset;
     * e.g. width 1080 and circle 100 give left 490 and right 590.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            val width = measuredWidth
            val height = measuredHeight
            if (childCount == 0) {
                return
            }
            if (target == null) {
                ensureTarget()
            }
            if (target == null) {
                return
            }
            val childLeft = paddingLeft
            val childTop = paddingTop
            val childWidth = width - paddingLeft - paddingRight
            val childHeight = height - paddingTop - paddingBottom
            target!!.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)
            val circleWidth = circleView?.measuredWidth ?: 0
            val circleHeight = circleView?.measuredHeight ?: 0
            circleView?.layout(width / 2 - circleWidth / 2, currentOffset, width / 2 + circleWidth / 2,
                    currentOffset + circleHeight)
        } catch (e: Exception) {
        }
    }

    /**
     * Both children are measured with EXACTLY specs: the target to the padded size, and the circle
     * to its fixed diameter.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (target == null) {
            ensureTarget()
        }
        if (target == null) {
            return
        }

        target!!.measure(MeasureSpec.makeMeasureSpec(measuredWidth - paddingLeft - paddingRight,
            MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
            measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY))
        circleView?.measure(MeasureSpec.makeMeasureSpec(circleWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(circleHeight, MeasureSpec.EXACTLY))
        if (!usingCustomStart && !hasMeasured) {
            hasMeasured = true
            // On the first measure, the rest top is set to one circle height past the bottom edge,
            // e.g. 1000 + 100 = 1100.
            currentOffset = measuredHeight + (circleView?.measuredHeight ?: 0)
            mOriginalOffsetTop = currentOffset
        }
        // Searched on every measure because bringToFront in setTargetOffsetTopAndBottom reorders
        // the children.
        circleViewIndex = -1
        // Get the index of the circleview.
        for (index in 0 until childCount) {
            if (getChildAt(index) === circleView) {
                circleViewIndex = index
                break
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked

        if (!isEnabled || canChildScrollDown()) {
            // Fail fast if we're not in a state where a swipe is possible
            return false
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                isBeingDragged = false
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    Log.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.")
                    return false
                }
                val y = ev.getY(pointerIndex)
                // Half of the upward finger travel since the down event; negative when the finger
                // is below where it started.
                val overScrollTop = (initialDownY - y) * DRAG_RATE
                if (isBeingDragged) {
                    progress?.showArrow(true)
                    // Worked example with trigger and total both 192 and rest 1100. A 300 px
                    // finger pull gives overScrollTop 150, dragPercent 0.78, adjustedPercent 0.64,
                    // no tension and targetY 950. A 600 px pull gives overScrollTop 300,
                    // dragPercent 1, tensionSlingshotPercent 0.5625, tensionPercent about 0.24,
                    // extraMove about 93 and targetY 816.
                    val originalDragPercent = overScrollTop / triggerDistance
                    if (originalDragPercent < 0) {
                        // When the finger is back below its start, the circle is not moved and the
                        // event is not consumed.
                        return false
                    }
                    val dragPercent = 1f.coerceAtMost(Math.abs(originalDragPercent))
                    val adjustedPercent = (dragPercent - .4).coerceAtLeast(0.0).toFloat() * 5 / 3
                    val extraOS = Math.abs(overScrollTop) - triggerDistance
                    val slingshotDist = totalDragDistance
                    // The overshoot past the trigger is capped at twice the slingshot distance, so
                    // tensionPercent peaks at 0.5. The circle can therefore rise at most 2 ×
                    // totalDragDistance above its rest top.
                    val tensionSlingshotPercent =
                        0f.coerceAtLeast(extraOS.coerceAtMost(slingshotDist * 2) / slingshotDist)
                    val tensionPercent =
                        ((tensionSlingshotPercent / 4) - (tensionSlingshotPercent / 4).toDouble().pow(2))
                            .toFloat() * 2f
                    val extraMove = slingshotDist * tensionPercent * 2
                    val targetY = mOriginalOffsetTop - ((slingshotDist * dragPercent) + extraMove).toInt()
                    if (circleView?.visibility != View.VISIBLE) {
                        circleView?.visibility = View.VISIBLE
                    }
                    if (!useScale) {
                        circleView?.scaleX = 1f
                        circleView?.scaleY = 1f
                    }
                    // Below the trigger, the spinner fades toward 30% and its arc and arrow grow
                    // with adjustedPercent. Past the trigger, it fades to full opacity as a cue
                    // that releasing will refresh.
                    if (overScrollTop < triggerDistance) {
                        if (useScale) {
                            setAnimationProgress(overScrollTop / triggerDistance)
                        }
                        // A new fade starts only if the spinner is brighter than the starting
                        // alpha and the previous fade has finished, so repeated moves do not
                        // restart it.
                        if ((progress?.alpha ?: 0) > STARTING_PROGRESS_ALPHA && !isAnimationRunning(
                                alphaStartAnimation)) {
                            alphaStartAnimation = startAlphaAnimation(progress?.alpha ?: 0,
                                STARTING_PROGRESS_ALPHA)
                        }
                        // The arc covers adjustedPercent × 0.8 of the circle and is capped at 0.8;
                        // at adjustedPercent 0.64 it covers about 0.51.
                        val strokeStart = 0.8f.coerceAtMost(adjustedPercent * 0.8f)
                        progress?.setStartEndTrim(0f, strokeStart)
                        progress?.setArrowScale(1f.coerceAtMost(adjustedPercent))
                    } else {
                        if ((progress?.alpha ?: 0) < MAX_ALPHA && !isAnimationRunning(
                                alphaEndAnimation)) {
                            alphaEndAnimation = startAlphaAnimation(progress?.alpha ?: 0, MAX_ALPHA)
                        }
                    }
                    // where 1.0f is a full circle
                    val rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f
                    // E.g. adjustedPercent 0.64 with no tension gives (-0.25 + 0.256) × 0.5, which
                    // is about 0.003.
                    progress?.setProgressRotation(rotation)
                    // targetY is absolute, so it is turned into a delta from the current top.
                    setTargetOffsetTopAndBottom(targetY - currentOffset)
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = ev.actionIndex
                // The newest finger becomes the one whose Y drives the drag.
                activePointerId = ev.getPointerId(index)
            }

            MotionEvent.ACTION_POINTER_UP -> onSecondaryPointerUp(ev)

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    if (action == MotionEvent.ACTION_UP) {
                        Log.e(LOG_TAG, "Got ACTION_UP event but don't have an active pointer id.")
                    }
                    return false
                }
                val pointerIndex = ev.findPointerIndex(activePointerId)
                val y = ev.getY(pointerIndex)
                val overScrollTop = (initialDownY - y) * DRAG_RATE
                isBeingDragged = false
                // Releasing past the trigger starts a refresh with notification. The listener is
                // called when the slide to the refresh position ends.
                if (overScrollTop > triggerDistance) {
                    updateRefreshing(true, true)
                } else {
                    // cancel refresh
                    refreshing = false
                    progress?.setStartEndTrim(0f, 0f)
                    // Only the non-scaling path gets this listener: after sliding back, it shrinks
                    // the circle from scale 1.
                    var listener: Animation.AnimationListener? = null
                    if (!useScale) {
                        listener = object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}

                            override fun onAnimationEnd(animation: Animation) {
                                if (!useScale) {
                                    startScaleDownAnimation(null)
                                }
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        }
                    }
                    val from = currentOffset
                    // A single animation shrinks the circle from its release scale to 0 while
                    // moving it back to rest over SCALE_DOWN_DURATION.
                    if (useScale) {
                        mFrom = from
                        startScale = circleView?.scaleX ?: 0f
                        scaleDownReturnToStartAnimation = object : Animation() {
                            override fun applyTransformation(interpolatedTime: Float,
                                                             t: Transformation) {
                                startScale.let {
                                    val targetScale = (it + (-it * interpolatedTime))
                                    setAnimationProgress(targetScale)
                                }

                                moveToStart(interpolatedTime)
                            }
                        }
                        scaleDownReturnToStartAnimation!!.duration =
                            SCALE_DOWN_DURATION
                        listener?.let {
                            circleView?.setAnimationListener(it)
                        }
                        circleView?.clearAnimation()
                        circleView?.startAnimation(scaleDownReturnToStartAnimation)
                    } else {
                        // Slides the circle from its release top back to rest over
                        // ANIMATE_TO_START_DURATION with the decelerate interpolator.
                        mFrom = from
                        animateToStartPosition.reset()
                        animateToStartPosition.duration = ANIMATE_TO_START_DURATION
                        animateToStartPosition.interpolator = decelerateInterpolator
                        listener?.let {
                            circleView?.setAnimationListener(it)
                        }
                        circleView?.clearAnimation()
                        circleView?.startAnimation(animateToStartPosition)
                    }
                    progress?.showArrow(false)
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID
                // Clearing the pointer marks the gesture as finished.
                return false
            }
        }

        // Consuming the remaining events keeps the gesture with this layout.
        return true
    }

    /**
     * Whether the target view can scroll down.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun canChildScrollDown(): Boolean {
        // Positive direction: the content can scroll further toward its bottom. The result is
        // false while there is no target, so a pull is then allowed.
        return target?.canScrollVertically(1) ?: false
    }

    /**
     * Whether the target view can scroll up.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun canChildScrollUp(): Boolean {
        // Mirrors canChildScrollDown with the opposite direction.
        return target?.canScrollVertically(-1) ?: false
    }

    /**
     * Listener called when a refresh is triggered via swipe gesture.
     */
    fun interface OnRefreshListener {
        /**
         * As a fun interface, it can also be created from a lambda.
         */
        fun onRefresh()
    }

    //--------------------------------------Animation相关-------------------------------------------------------------------------

    private val animationListener: Animation.AnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            if (refreshing) {
                //不需要缓动，并且始终保持完全可见
                progress?.alpha = MAX_ALPHA
                progress?.start()
                if (notifyRefresh) {
                    // Only a swipe release sets notifyRefresh, so programmatic refreshes stay
                    // silent.
                    refreshListener?.onRefresh()
                }
            } else {
                progress?.stop()
                // When not refreshing, the circle is hidden and its alpha, scale or position is
                // put back so the next pull starts clean.
                circleView?.visibility = View.GONE
                setColorViewAlpha(MAX_ALPHA)
                // Restore the offset when reset
                if (useScale) {
                    setAnimationProgress(0f)
                } else {
                    setTargetOffsetTopAndBottom(mOriginalOffsetTop - currentOffset)
                }
            }
            // Re-syncs currentOffset with the circle's real top after any position change above.
            currentOffset = circleView?.top ?: 0
        }
    }


    /**
     * Interpolates the top from mFrom to the refresh position and converts it to a delta from the
     * circle's actual top each frame, so positions never accumulate. E.g. mFrom 950 and endTarget
     * 808 give 879 halfway.
     */
    private val animateToCorrectPosition = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val endTarget = if (!usingCustomStart) {
                measuredHeight - totalDragDistance.toInt()
            } else {
                totalDragDistance.toInt()
            }
            val toTarget = mFrom + ((endTarget - mFrom) * interpolatedTime).toInt()
            val offset = toTarget - (circleView?.top ?: 0)
            setTargetOffsetTopAndBottom(offset)
        }
    }


    /**
     * Used for release without scaling; see moveToStart.
     */
    private val animateToStartPosition = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            moveToStart(interpolatedTime)
        }
    }


    /**
     * 设置当前视图的位置
     */
    fun setTargetOffsetTopAndBottom(offset: Int) {
        circleView?.bringToFront()
        circleView?.offsetTopAndBottom(offset)
        currentOffset = circleView?.top ?: 0
    }

    /**
     * The animation runs on the circle view and so replaces whatever animation the circle was
     * running. E.g. fading 255 to 76 gives 165 halfway.
     */
    private fun startAlphaAnimation(startingAlpha: Int, endingAlpha: Int): Animation {
        val alpha: Animation = object : Animation() {
            public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                progress?.alpha =
                    (startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime)).toInt()
            }
        }
        alpha.duration = ALPHA_ANIMATION_DURATION
        // Clear out the previous animation listeners.
        circleView?.setAnimationListener(null)
        circleView?.clearAnimation()
        circleView?.startAnimation(alpha)
        return alpha
    }

    /**
     * Shrinks the circle view to zero scale.
     *
     * @param listener listener set on the circle view, replacing the previous one
     */
    private fun startScaleDownAnimation(listener: Animation.AnimationListener?) {
        scaleDownAnimation = object : Animation() {
            public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                setAnimationProgress((1 - interpolatedTime))
            }
        }
        scaleDownAnimation!!.duration = SCALE_DOWN_DURATION
        circleView?.setAnimationListener(listener)
        circleView?.clearAnimation()
        circleView?.startAnimation(scaleDownAnimation)
    }

    /**
     * Linear step from mFrom to the rest top, e.g. mFrom 808 and rest 1100 give 881 at a quarter
     * of the way.
     */
    private fun moveToStart(interpolatedTime: Float) {
        val targetTop = mFrom + ((mOriginalOffsetTop - mFrom) * interpolatedTime).toInt()
        val offset = targetTop - (circleView?.top ?: 0)
        setTargetOffsetTopAndBottom(offset)
    }

    /**
     * @return Whether the animation has started and not yet ended.
     */
    private fun isAnimationRunning(animation: Animation?): Boolean {
        // A null animation counts as not running, so callers may pass one that was never created.
        return animation != null && animation.hasStarted() && !animation.hasEnded()
    }

    //--------------------------------------内部相关-------------------------------------------------------------------------

    private fun getMotionEventY(ev: MotionEvent, activePointerId: Int): Float {
        // Returns -1 when the pointer is not in this event; callers treat that as "ignore the
        // event".
        val index = ev.findPointerIndex(activePointerId)
        return if (index < 0) {
            -1f
        } else ev.getY(index)
    }

    /**
     * Used on detach, on disable and by setProgressViewOffset. It leaves the refreshing flag
     * unchanged.
     */
    private fun reset() {
        circleView?.clearAnimation()
        progress?.stop()
        circleView?.visibility = View.GONE
        circleView?.invalidate()
        setColorViewAlpha(MAX_ALPHA)
        // Return the circle to its start position
        if (useScale) {
            setAnimationProgress(0f)
        } else {
            setTargetOffsetTopAndBottom(mOriginalOffsetTop - currentOffset)
        }
        currentOffset = circleView?.top ?: 0
    }

    private fun onSecondaryPointerUp(ev: MotionEvent) {
        // If the active finger lifts, tracking switches to the other of the first two pointers:
        // lifting index 0 picks index 1, and otherwise index 0.
        val pointerIndex = ev.actionIndex
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            activePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling mid-pull or mid-refresh hides the circle and returns it to rest; the touch
        // handlers also stop reacting while disabled.
        if (!enabled) {
            reset()
        }
    }

    /**
     * The request is also not forwarded to this layout's own parent.
     */
    override fun requestDisallowInterceptTouchEvent(b: Boolean) {
        // Children cannot disallow intercepting touch events.
    }

    //--------------------------------------伴生对象-------------------------------------------------------------------------

    companion object {
        /**
         * Accepted by setSize together with DEFAULT; any other value is ignored.
         */
        const val LARGE = 0

        const val DEFAULT = 1

        private const val LOG_TAG = "SwipeRefreshLayoutBottom"

        private const val MAX_ALPHA = 255

        /**
         * 30% of full opacity, which is 76.
         */
        private const val STARTING_PROGRESS_ALPHA = (.3f * MAX_ALPHA).toInt()

        /**
         * Circle diameter in dp for DEFAULT size; CIRCLE_DIAMETER_LARGE is used for LARGE.
         */
        private const val CIRCLE_DIAMETER = 40

        private const val CIRCLE_DIAMETER_LARGE = 56

        private const val DECELERATE_INTERPOLATION_FACTOR = 2f

        /**
         * Halves finger travel before it is compared with distances, so the circle lags the
         * finger.
         */
        private const val DRAG_RATE = .5f
        // Default background for the progress spinner
        private const val CIRCLE_BG_LIGHT = -0x50506
        // Default drag distance in dips used for the spinner's target offset
        private const val DEFAULT_CIRCLE_TARGET = 64
        /**
         * Passed to the CircleImageView constructor together with the background color.
         */
        private const val CIRCLE_BORDER_WIDTH = 20.0f
        private const val ANIMATE_TO_TRIGGER_DURATION: Long = 200

        // Animation duration when resetting the position of the spinner
        private const val ANIMATE_TO_START_DURATION: Long = 200
        /**
         * Durations in milliseconds; the scale-down is the shortest, and the alpha fade is the
         * longest.
         */
        private const val SCALE_DOWN_DURATION: Long = 150
        private const val ALPHA_ANIMATION_DURATION: Long = 300

        /**
         * Index 0 is read in init as android:enabled.
         */
        private val LAYOUT_ATTRS = intArrayOf(
            android.R.attr.enabled
        )

    }

}
