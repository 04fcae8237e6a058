/*
 * Keeps an undo list in which currentIndex counts the entries before the cursor; push drops
 * entries from that index on, appends, and, if maxSize is non-negative, evicts the oldest.
 */
package app.ui

import java.util.LinkedList

class EditHistory{
    val edits = LinkedList<TextPair>()
    var maxSize = -1

    var currentIndex = 0

    fun trimToMaxSize() {
        while (edits.size > maxSize) {
            edits.removeFirst()
            currentIndex--
        }
        if (currentIndex < 0)
            currentIndex = 0
    }

    fun push(item: TextPair) {
        while (edits.size > currentIndex) {
            edits.removeLast()
        }
        edits.add(item)
        currentIndex++
        if (maxSize >= 0) {
            trimToMaxSize()
        }
    }
}
