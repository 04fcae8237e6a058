/*
 * Autocomplete tokenizer where a token is a run of characters not in the shared separator list.
 * findTokenEnd scans forward from the cursor to the next separator. findTokenStart scans back to
 * the previous one and skips separators up to the cursor. terminateToken returns the text without
 * adding any terminator, keeping spans when the input is Spanned.
 */
package com.velvilin.renletor.application.activity.editor

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.MultiAutoCompleteTextView

class ScriptTokenizer: MultiAutoCompleteTextView.Tokenizer {
    /**
     * Example: in "foo(bar" with cursor 1, the scan stops at '(' and returns 3. If no separator
     * follows, it returns the text length.
     */
    override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
        var i = cursor
        val len = text.length
        while (i < len) {
            if (separator.contains(text[i])) {
                return i
            } else
                i++
        }
        return len
    }

    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        var i = cursor
        // Example: in "a+bc" with cursor 4, i stops at 2 because text[1] is '+'.
        while (i > 0 && !separator.contains(text[i - 1])) {
            i--
        }
        // Skips separators between the found start and the cursor, but never moves past the
        // cursor.
        while (i < cursor && separator.contains(text[i])) {
            i++
        }
        return i
    }

    override fun terminateToken(text: CharSequence): CharSequence {
        var i = text.length
        // Walks back over trailing separators, so i ends at 0 or just after the last non-separator
        // character.
        while (i > 0 && separator.contains(text[i-1])) {
            i--
        }
        return if (i > 0 && separator.contains(text[i-1])) {
            text.toString()
        } else {
            // Passing Object as the span type matches every span, so all of the input's spans are
            // copied onto the new string at the same offsets.
            if (text is Spanned) {
                val spannableString = SpannableString(text.toString())
                TextUtils.copySpansFrom(
                    text,
                    0,
                    text.length,
                    Object::class.java,
                    spannableString,
                    0
                )
                spannableString
            } else {
                text.toString()
            }
        }
    }

    companion object {
        /**
         * Shared by all three methods. Space, tab, newline and both quote marks split tokens,
         * while '.', '<', '>' and '_' do not, so "a.b" is one token.
         */
        val separator : ArrayList<Char> = arrayListOf('{', '}', '(', ')', ',', '\n', ' ', '+', '-', '/', '*', '=', ';', '&', '|', '!', '[', ']', '"', '\'', '\t', ':', '?', '%', '~')
    }
}
