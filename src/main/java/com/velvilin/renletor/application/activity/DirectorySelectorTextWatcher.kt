package com.velvilin.renletor.application.activity

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog

/**
 * Keeps the new-folder dialog's OK button enabled only while a name is typed.
 */
class DirectorySelectorTextWatcher(private val dialog: AlertDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = !s.isNullOrEmpty()
    }
}
