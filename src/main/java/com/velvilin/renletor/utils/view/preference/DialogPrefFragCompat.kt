/*
 * A list-preference dialog in which tapping an entry commits it at once, with no OK button. On
 * first creation, onCreate copies the entries, entry values and selected index from the
 * ListPreference; after recreation it reads them back from the keys onSaveInstanceState writes.
 * Tapping an item records the index, reports a positive click and dismisses the dialog.
 * onDialogClosed then writes the matching value if the change listener accepts it.
 */
package com.velvilin.renletor.utils.view.preference

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat

class DialogPrefFragCompat : ListPreferenceDialogFragmentCompat() {

    companion object {
        /**
         * Puts the preference key in the arguments under "key", which the base dialog fragment
         * uses to look up its preference.
         */
        fun newInstance(key: String): DialogPrefFragCompat {
            return DialogPrefFragCompat().apply {
                val args = Bundle(1)
                args.putString("key", key)
                arguments = args
            }
        }
    }

    private var mClickedDialogEntryIndex = 0
    private var mEntries: Array<CharSequence>? = null
    private var mEntryValues: Array<CharSequence>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(savedInstanceState == null) {

            val preference = preference as ListPreference

            if(preference.entries == null || preference.entryValues == null) {
                throw IllegalStateException("ListPreference requires an entries array and an entryValues array.")
            }

            // findIndexOfValue gives -1 when the current value is missing or not among the entry
            // values, so no item starts checked.
            mClickedDialogEntryIndex = preference.findIndexOfValue(preference.value)
            mEntries = preference.entries
            mEntryValues = preference.entryValues

        } else {
            // Falls back to index 0 when the saved state lacks the key.
            mClickedDialogEntryIndex = savedInstanceState.getInt("ListPreferenceDialogFragment.index", 0)
            mEntries = savedInstanceState.getCharSequenceArray("ListPreferenceDialogFragment.entries")
            mEntryValues = savedInstanceState.getCharSequenceArray("ListPreferenceDialogFragment.entryValues")
        }

    }

    override fun onDialogClosed(positiveResult: Boolean) {
        val preference = preference as ListPreference;
        // A negative index means nothing was chosen, and the dialog closes without a change. For
        // example, with entry values ["a","b","c"], tapping the second item stores 1 and writes
        // "b".
        if(positiveResult && mClickedDialogEntryIndex >= 0) {
            val value = mEntryValues?.get(mClickedDialogEntryIndex)?.toString()
            // The change listener can reject the value, in which case the stored value stays the
            // same.
            if(preference.callChangeListener(value)) {
                preference.value = value
            }
        }
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        // The dialog has no positive button, so choosing an item confirms and closes it
        builder.setSingleChoiceItems(mEntries, mClickedDialogEntryIndex) { dialog, which ->
            mClickedDialogEntryIndex = which
            // Marks the result as positive, so the dismiss that follows calls
            // onDialogClosed(true).
            onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dialog.dismiss()
        }
        // Removes the OK button that the base builder added.
        builder.setPositiveButton(null, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("ListPreferenceDialogFragment.index", mClickedDialogEntryIndex)
        outState.putCharSequenceArray("ListPreferenceDialogFragment.entries", mEntries)
        outState.putCharSequenceArray("ListPreferenceDialogFragment.entryValues", mEntryValues)
    }
}
