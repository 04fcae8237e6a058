package app.ui

import android.text.Editable
import android.text.TextWatcher

import com.velvilin.renletor.utils.misc.TextViewUndoRedo

/**
 * Records each text change into the owner's edit history unless the owner ignores changes.
 */
class UndoRedoWatcher(val owner: TextViewUndoRedo) : TextWatcher {
    var beforeText: CharSequence? = null
    var afterText: CharSequence? = null
    var changeStart = 0
    var changeCount = 0

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Skip while the owner ignores changes.
        if (owner.ignoreChanges) return
        // Takes the replaced text while it is still present, using the old length count.
        beforeText = s.subSequence(start, start + count)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (owner.ignoreChanges) return
        changeStart = start
        changeCount = count
    }

    override fun afterTextChanged(s: Editable) {
        if (owner.ignoreChanges) return

        // Relies on start and count saved by onTextChanged, so the callbacks must arrive in order
        // for each edit.
        afterText = s.subSequence(changeStart, changeStart + changeCount)
        // Example: replacing "ab" at offset 3 with "xyz" records "ab", "xyz" and 3.
        owner.history.push(TextPair(beforeText, afterText, changeStart))
    }
}
