/*
 * Checks TextSearcher against a real EditText: startSearch selects the first match from the caret,
 * next() moves on and wraps to the top, replaceCurrent rewrites the selected match, and a
 * case-sensitive regex selects only the matching case. Each test builds its own EditText and
 * searcher.
 */
package com.velvilin.renletor.editor

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.velvilin.renletor.application.activity.editor.TextSearcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextSearcherTest {
    private fun editor(text: String) = EditText(RuntimeEnvironment.getApplication()).apply { setText(text) }

    @Test
    fun searchSelectsMatchesWrapsAndReplaces() {
        val edit = editor("cat dog Cat")
        val searcher = TextSearcher(edit)
        // Not from the start: the search begins at the caret.
        edit.setSelection(4)
        searcher.startSearch("cat", "bird", TextSearcher.SearchOption())
        // The caret is at 4 and the default options ignore case, so the first match is "Cat" at 8.
        assertEquals(8, edit.selectionStart)
        searcher.next()
        // No match lies after 8, so next wraps to "cat" at 0.
        assertEquals(0, edit.selectionStart)
        searcher.replaceCurrent()
        // The selected "cat" (0..3) becomes "bird".
        assertEquals("bird dog Cat", edit.text.toString())

        // A search that finds nothing leaves nothing to replace.
        edit.setSelection(4)
        searcher.startSearch("zebra", "X", TextSearcher.SearchOption())
        searcher.replaceCurrent()
        assertEquals("bird dog Cat", edit.text.toString())
    }

    @Test
    fun regexSearchHonoursCase() {
        val edit = editor("a1 B2 b3")
        val searcher = TextSearcher(edit)
        searcher.startSearch("b\\d", "", TextSearcher.SearchOption().apply { useRegex = true; caseSensitive = true })
        // With case sensitivity on, "B2" at 3 is skipped and "b3" spans 6..8.
        assertEquals(6, edit.selectionStart)
        assertEquals(8, edit.selectionEnd)
    }
}
