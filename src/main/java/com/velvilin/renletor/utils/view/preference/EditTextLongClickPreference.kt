/*
 * An EditTextPreference that passes long presses on its row to an optional listener. Each bind
 * installs the handler on the row view. The handler calls the listener if one is set and always
 * returns false, so the press is never reported as handled, whatever the listener returns.
 */
package com.velvilin.renletor.utils.view.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

class EditTextLongClickPreference: EditTextPreference {

    /**
     * Read only when a long press happens, so it can be set before or after the row is bound.
     */
    private var longClickListener: OnPreferenceLongClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun getOnPreferenceLongClickListener(): OnPreferenceLongClickListener? =
        longClickListener

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The row view can be reused, so the handler is set again on every bind, replacing any
        // earlier one.
        holder.itemView.setOnLongClickListener { view ->
            longClickListener?.let {
                it.onPreferenceLongClick(this)
            }

            false
        }
    }

    fun setOnPreferenceLongClickListener(onPreferenceClickListener: OnPreferenceLongClickListener) {
        longClickListener = onPreferenceClickListener
    }

    fun interface OnPreferenceLongClickListener {
        fun onPreferenceLongClick(preference: Preference): Boolean
    }

}
