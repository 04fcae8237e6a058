/*
 * A ListPreference whose row shows a round image in the widget frame at the end of the row. The
 * attribute-taking constructors read a drawable from the PreferencesBadge styled attributes into
 * storedBadge, or use a gray ColorDrawable when that fails. Each bind empties the widget frame,
 * adds a new CircleImageViewV2 and applies storedBadge to it. setBadge updates storedBadge, and
 * also the view if one exists. The badge getter reads from the view, so it returns null until the
 * first bind.
 */
package com.velvilin.renletor.utils.view.preference

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.view.ViewCompat
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import com.velvilin.renletor.AppResources
import com.velvilin.renletor.utils.view.CircleImageViewV2
import kotlin.math.roundToInt

class BadgeListPreference : ListPreference {

    /**
     * Kept apart from the view because badgeView is replaced on every bind; this is what gets
     * applied to each new view.
     */
    private var storedBadge: Drawable? = null
    var badgeView: CircleImageViewV2? = null
    var itemView: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The context-only constructor skips this step, so storedBadge stays null and a bind sets
        // no image.
        readBadgeAttributes(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readBadgeAttributes(attrs, defStyleAttr, 0)
    }

    constructor(context: Context,
                attrs: AttributeSet,
                defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        readBadgeAttributes(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * getResourceIdOrThrow throws when the attribute is missing; the catch turns that, and any
     * failure to load the drawable, into a gray drawable. The typed array is recycled in finally
     * on both paths.
     */
    private fun readBadgeAttributes(attrs: AttributeSet, defStyleAttr: Int?, defStyleRes: Int) {
        val attr = context.theme.obtainStyledAttributes(attrs, AppResources.styleable.PreferencesBadge, defStyleAttr ?: 0, defStyleRes)
        try {
            val resId = attr.getResourceIdOrThrow(AppResources.styleable.PreferencesBadge_badge)
            storedBadge = ContextCompat.getDrawable(context, resId)
        } catch (e: Exception) {
            storedBadge = ColorDrawable(Color.GRAY)
        } finally {
            attr.recycle()
        }
    }

    /**
     * Reads the bound view rather than storedBadge, so it is null before onBindViewHolder has run.
     */
    val badge: Drawable?
        get() = getBadgeDrawable()

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    fun getBadgeDrawable(): Drawable? =
        badgeView?.drawable

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        itemView = holder.itemView

        val dm = context.resources.displayMetrics
        val mDensity = dm.density

        itemView?.findViewById<LinearLayout>(android.R.id.widget_frame)?.let { widgetFrame ->
            widgetFrame.visibility = View.VISIBLE
            // Zeroes only the right padding so the badge sits at the row's end edge.
            widgetFrame.setPadding(widgetFrame.paddingLeft,
                widgetFrame.paddingTop,
                0,
                widgetFrame.paddingBottom)

            // Clears earlier children so that binding a reused row again does not stack a second
            // badge.
            widgetFrame.childCount.let {
                if (it > 0) {
                    widgetFrame.removeViews(0, it)
                }
            }

            badgeView = CircleImageViewV2(context)
                .apply {
                    setBorderColor(Color.GRAY)
                    // Sizes are converted to pixels. At density 2.0 the border is 4 px, and the
                    // view is round(40 × 2.0) = 80 px square.
                    setBorderWidth((resources.displayMetrics.density * 2).toInt())
                    visibility = View.VISIBLE
                    val size = (40 * mDensity).roundToInt()
                    layoutParams = LinearLayout.LayoutParams(size, size)
                }

            widgetFrame.addView(badgeView)
            widgetFrame.minimumWidth = 0

            badgeView?.let {
                ViewCompat.setBackground(it, ColorDrawable(Color.TRANSPARENT))
            }

            // Applies whatever was stored before the view existed, whether from the attributes or
            // from an earlier setBadge.
            storedBadge?.let {
                setBadge(it)
            }
        }

    }


    /**
     * A null drawable clears the stored value but leaves the image currently on screen unchanged.
     */
    fun setBadge(drawable: Drawable?) {
        storedBadge = drawable
        if (drawable != null && badgeView != null) {
            @Suppress("DEPRECATION")
            badgeView?.setImageDrawable(drawable)
        }
    }
}
