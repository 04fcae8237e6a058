/*
 * A Preference whose row content is replaced by centred gray text. The attribute-taking
 * constructors read the text from the PreferencesCopyright styled attributes, falling back to an
 * empty string. On bind, every child of the widget frame's parent is removed and a new
 * AppCompatTextView showing the stored text takes their place. A long press is forwarded to an
 * optional listener. getText reads the view and setText writes both the field and the view, so the
 * text views can differ before a bind.
 */
package com.velvilin.renletor.utils.view.preference

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.getStringOrThrow
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.velvilin.renletor.AppResources

class CopyrightPreference : Preference {

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        readCopyrightAttributes(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        readCopyrightAttributes(attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        readCopyrightAttributes(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Survives rebinding; it is applied to each newly built text view.
     */
    private var text: CharSequence? = null;

    var itemView: View? = null

    private var longClickListener: OnPreferenceLongClickListener? = null
    var textView: AppCompatTextView? = null

    private fun readCopyrightAttributes(attrs: AttributeSet, defStyleAttr: Int?, defStyleRes: Int) {
        val attr  = context.theme.obtainStyledAttributes(attrs, AppResources.styleable.PreferencesCopyright, defStyleAttr ?: 0, defStyleRes);
        try {
            // getStringOrThrow throws when the attribute is absent, which leaves the text empty.
            text = attr.getStringOrThrow(AppResources.styleable.PreferencesCopyright_text)
        } catch (e: Exception) {
            text = ""
        } finally {
            attr.recycle()
        }
    }

    val onPreferenceLongClickListener: OnPreferenceLongClickListener?
        get() = longClickListener

    /**
     * Returns null until the row has been bound.
     */
    fun getText(): CharSequence? =
        textView?.text

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        itemView = holder.itemView

        // Returns false whatever the listener returns, so the long press is always reported as not
        // handled.
        itemView?.setOnLongClickListener { v ->
            longClickListener?.let { listener ->
                listener.onPreferenceLongClick(this)
            }

            false
        }

        // removeAllViews also removes the widget frame itself. On a later bind of the same row
        // view, this lookup then finds nothing, the block is skipped, and the text view built
        // earlier stays in place.
        itemView?.findViewById<LinearLayout>(android.R.id.widget_frame)?.parent?.let {
            (it as? ViewGroup)?.let { parent ->

                parent.visibility = View.VISIBLE
                parent.setPadding(0, 0, 0, 0)
                parent.removeAllViews()

                textView = AppCompatTextView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    textSize = 15f
                    gravity = Gravity.CENTER
                    setTextColor(Color.GRAY)
                }

                textView?.let { parent.addView(it) }

                // setText also updates the new view, which is why it is called only after textView
                // has been assigned.
                text?.let { setText(it) }
            }
        }
    }

    fun setOnPreferenceLongClickListener(onPreferenceClickListener: OnPreferenceLongClickListener) {
        this.longClickListener = onPreferenceClickListener
    }

    /**
     * Changes only the current view and is not stored, so a view rebuilt on a later bind is gray
     * again.
     */
    fun setTexColort(color: Int) {
        textView?.setTextColor(color)
    }

    /**
     * A null value is stored but leaves the displayed text as it was.
     */
    fun setText(text: CharSequence?) {
        this.text = text
        if (text != null) {
            textView?.text = text
        }
    }

    fun interface OnPreferenceLongClickListener {
        fun onPreferenceLongClick(preference: Preference): Boolean
    }
}
