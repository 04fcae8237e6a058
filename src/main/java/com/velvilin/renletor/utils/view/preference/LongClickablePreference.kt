/*
 * A plain Preference that passes long presses on its row to an optional listener. Unlike the other
 * long-click preferences, the handler returns the listener's result, so a listener returning true
 * consumes the press. With no listener the handler returns false. The listener can be given either
 * as the fun interface or as a Kotlin lambda.
 */
package com.velvilin.renletor.utils.view.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

class LongClickablePreference : Preference {

    private var longClickListener: OnPreferenceLongClickListener? = null

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    fun setOnPreferenceLongClickListener(onPreferenceClickListener: OnPreferenceLongClickListener) {
        longClickListener = onPreferenceClickListener
    }

    /**
     * Wraps the lambda in the interface. Either setter replaces whatever listener was set before.
     */
    fun setOnPreferenceLongClickListener(listener: (Preference) -> Boolean) {
        longClickListener = OnPreferenceLongClickListener { listener(it) }
    }

    fun getOnPreferenceLongClickListener(): OnPreferenceLongClickListener? =
        longClickListener

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Installed on every bind because the row view may be reused. The listener is read when
        // the press happens, not when the handler is installed.
        holder.itemView.setOnLongClickListener { view ->
            longClickListener?.let {
                it.onPreferenceLongClick(this)
            } ?: false
        }
    }

    fun interface OnPreferenceLongClickListener {
        fun onPreferenceLongClick(preference: Preference): Boolean
    }

}
