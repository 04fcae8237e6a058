/*
 * Finds, selects and replaces matches of a query in an EditText, either as plain text or as a
 * multiline regular expression, ignoring case unless caseSensitive is set. startSearch must run
 * first: it stores the query, replacement and options, then selects the first hit. next() and
 * prev() step from the current bounds and wrap around the text when nothing lies beyond, and
 * replaceCurrent() rewrites the selection.
 */
package com.velvilin.renletor.application.activity.editor

import android.widget.EditText

class TextSearcher(
    private val editText: EditText
) {

    /**
     * The current match is the half-open range [left, right); left stays -1 until a match is found
     * after startSearch.
     */
    var left = 0
    var right = 0
    private var position = -1
    private var option = SearchOption()
    private var query = ""
    private var queryLength = 0
    private var replacement = ""

    class SearchOption {
        var caseSensitive = false
        var useRegex = false
        var searchFromStart = false
    }

    private val history = ArrayList<SearchOption>()

    fun next() {
        val text = editText.text.toString()
        position = right
        if (option.useRegex) {
            val regex = if (option.caseSensitive) {
                Regex(query, RegexOption.MULTILINE)
            }else {
                Regex(query, setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE))
            }
            var matchResult = regex.find(text, position)
            if (matchResult == null){
                // Nothing was found after position, so the search wraps to the start; if that also
                // fails, the selection is left unchanged.
                position = 0
                matchResult = regex.find(text, position)
            }
            matchResult?.range?.let {
                // range.last is inclusive, so a match over offsets 3..5 gives left = 3 and right =
                // 6.
                position = it.last + 1
                left = it.first
                right = position
                editText.setSelection(left, right)
            }
        }else {
            var left = text.indexOf(query, startIndex = position, ignoreCase = !option.caseSensitive)
            if (left == -1){
                left = text.indexOf(query, startIndex = 0, ignoreCase = !option.caseSensitive)
            }
            if (left != -1){
                position = left + queryLength
                this.left = left
                right = left + queryLength
                editText.setSelection(left, right)
            }
        }
    }

    fun prev() {
        val text = editText.text.toString()
        position = left - 1
        if (option.useRegex) {
            val regex = if (option.caseSensitive) {
                Regex(query, RegexOption.MULTILINE)
            }else {
                Regex(query, setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE))
            }
            // Only the text before offset left - 1 is searched, and its last match wins; at left =
            // 0 the substring is empty, so the search wraps to the last match in the whole text.
            var sequence = regex.findAll(text.substring(0, position.coerceAtLeast(0)), 0)
            if (sequence.none()) sequence = regex.findAll(text, 0)
            sequence.lastOrNull()?.range?.let {
                left = it.first
                position = left
                right = it.last + 1
                editText.setSelection(left, right)
            }
        }else {
            // lastIndexOf finds the last occurrence starting at or before position; at left = 0
            // the start is -1, so the fallback takes the last occurrence in the text.
            var left = text.lastIndexOf(query, startIndex = position, ignoreCase = !option.caseSensitive)
            if (left == -1){
                left = text.lastIndexOf(query, ignoreCase = !option.caseSensitive)
            }
            if (left != -1){
                position = left - 1
                this.left = left
                right = left + queryLength
                editText.setSelection(left, this.right)
            }
        }
    }

    fun replaceCurrent() {
        if (left < 0) return
        editText.editableText.replace(left, right, replacement)
        // Moves right to the end of the new text, so next() resumes after it: left = 4 and right =
        // 7 with a two-character replacement gives right = 6.
        right = left + replacement.length
    }

    fun startSearch(what: String, replace: String, option: SearchOption) {
        position = if (option.searchFromStart) 0 else editText.selectionEnd
        this.option = option
        query = what
        replacement = replace
        queryLength = what.length
        history.clear()
        // next() resumes at right, so the first search starts from position.
        left = -1
        right = position
        next()
    }

}
