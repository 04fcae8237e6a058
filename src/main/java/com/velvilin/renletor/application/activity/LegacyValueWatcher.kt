package com.velvilin.renletor.application.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.velvilin.renletor.R

/**
 * The legacy-API notice's confirm button is enabled only while the typed text is the
 * confirmation text.
 */
class LegacyValueWatcher(private val button: Button, private val activity: ScriptCreateAlertActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        button.isEnabled = s.toString() == activity.getString(R.string.check_legacy_value)
    }
}
