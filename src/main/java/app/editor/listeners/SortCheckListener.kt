/*
 * Acts as a two-argument callback whose behaviour depends on kind. Kind 0 handles caret changes in
 * the script editor: it shows the keyboard and fires clickable spans under the caret. For a
 * collapsed selection it records the caret, reapplies highlighting once if flagged, marks the
 * bracket pair beside the caret and sets a gutter line range for braces, then may leave search
 * mode. Kind 1 shows socket status text, and any other kind forwards to a wrapped function.
 */
package app.editor.listeners

import android.content.Context.INPUT_METHOD_SERVICE
import android.graphics.Color
import android.graphics.Typeface.BOLD
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.inputmethod.InputMethodManager
import com.velvilin.renletor.application.activity.editor.CodeEditorView
import com.velvilin.renletor.application.activity.editor.ParenthesisSpan
import com.velvilin.renletor.application.activity.editor.ScriptEditorActivity
import com.velvilin.renletor.application.activity.settings.SocketConnectionSettingsFragment

class SortCheckListener(
    val target: Any,
    val kind: Int
) : Function2<Any?, Any?, Any?>, CodeEditorView.OnSelectionChangedListener {

    /**
     * Selection events are routed into invoke as boxed Ints, which only the kind 0 branch reads as
     * offsets.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        invoke(selStart, selEnd)
    }

    override fun invoke(startOrActive: Any?, endOrShown: Any?): Any? {
        when (kind) {
            0 -> {
                val start = startOrActive as Int
                val end = endOrShown as Int
                val activity = target as ScriptEditorActivity

                val inputMethodManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(activity.codeEditorView, InputMethodManager.SHOW_IMPLICIT)

                // A query from start to start returns spans that include the caret offset,
                // boundaries included, so a caret at the edge of a clickable span also triggers
                // it.
                if (activity.highlightErrors || activity.highlightWarnings) {
                    for (clickableSpan in activity.codeEditorView.text.getSpans(
                        start,
                        start,
                        ClickableSpan::class.java
                    )) {
                        clickableSpan.onClick(activity.codeEditorView)
                    }
                }
                // The rest of the editor work runs only for a collapsed selection; a range
                // selection goes straight to the search check.
                if (start == end) {
                    activity.cursorPosition = start

                    // The flag requests one extra highlight pass on the next caret event; clearing
                    // it stops later events from repeating that pass.
                    if (activity.ignoreNextChange) {
                        ScriptEditorActivity.applyHighlight(activity)
                        activity.ignoreNextChange = false
                    }

                    if (activity.highlightSyntax) {
                        // Clears the old gutter range and every bold StyleSpan and ParenthesisSpan
                        // in the whole text before new pairs are marked, so only the current pairs
                        // stay highlighted; bold spans set elsewhere are removed too.
                        activity.binding.lineNumber.removeBlockRange()

                        for (styleSpan in activity.codeEditorView.text.getSpans(
                            0,
                            activity.codeEditorView.text.length,
                            StyleSpan::class.java
                        )) {
                            if (styleSpan.style == BOLD) {
                                activity.codeEditorView.text.removeSpan(styleSpan)
                            }
                        }
                        for (parenthesisSpan in activity.codeEditorView.text.getSpans(
                            0,
                            activity.codeEditorView.text.length,
                            ParenthesisSpan::class.java
                        )) {
                            activity.codeEditorView.text.removeSpan(parenthesisSpan)
                        }

                        // Highlight the bracket pair next to the cursor
                        val brackets = arrayOf("{}", "()", "[]")
                        // For each bracket type, walks left from the caret past spaces to the
                        // nearest other character. An opener there starts a forward search for its
                        // closer, a closer starts a backward search for its opener, and any other
                        // character ends the walk. Example: in f(a) with the caret at 4, the walk
                        // finds ) at 3, and the backward search finds ( at 1.
                        for (bracket in brackets) {
                            var k: Int

                            var foundOpening: Boolean = false
                            var foundClosing: Boolean = false
                            k = start - 1
                            while (k >= 0) {
                                if (activity.codeEditorView.text[k] == ' ') {
                                    k--
                                    continue
                                } else if (activity.codeEditorView.text[k] == bracket.first()) {
                                    if (!activity.isCodeOffset(k)) {
                                        k--
                                        continue
                                    }
                                    foundOpening = true
                                    break
                                } else if (activity.codeEditorView.text[k] == bracket.last()) {
                                    if (!activity.isCodeOffset(k)) {
                                        k--
                                        continue
                                    }
                                    foundClosing = true
                                    break
                                } else break
                            }
                            // No bracket of this type sits next to the caret, so the next type is
                            // tried.
                            if (!(foundOpening || foundClosing)) continue
                            var s: Int
                            val e: Int
                            if (foundOpening) {
                                s = start
                                e = -1
                            } else {
                                // The backward search starts just before the closer; a closer at
                                // offset 0 has nothing before it and is skipped, while e keeps the
                                // closer's offset.
                                s = k - 1
                                if (s < 0) continue
                                e = k
                            }

                            if (foundOpening) {
                                // Searching forward
                                var nest = 0
                                // nest counts openers met after the caret; the first closer at a
                                // code offset with nest 0 is the match. If the text ends first,
                                // foundClosing stays false and nothing is marked.
                                while (s < activity.codeEditorView.text.length) {
                                    if (activity.codeEditorView.text[s] == bracket.last()) {
                                        if (!activity.isCodeOffset(s)) {
                                            s++
                                            continue
                                        }
                                        if (nest == 0) {
                                            foundClosing = true
                                            break
                                        }
                                        nest--
                                    } else if (activity.codeEditorView.text[s] == bracket.first()) {
                                        nest++
                                    }
                                    s++
                                }
                            } else {
                                // Searching backward
                                var nest = 0
                                k = s
                                // Mirrors the forward search: inner closers raise nest, and the
                                // first opener at a code offset with nest 0 is the match, left in
                                // k.
                                while (k >= 0) {
                                    if (activity.codeEditorView.text[k] == bracket.first()) {
                                        if (!activity.isCodeOffset(k)) {
                                            k--
                                            continue
                                        }
                                        if (nest == 0) {
                                            foundOpening = true
                                            break
                                        }
                                        nest--
                                    } else if (activity.codeEditorView.text[k] == bracket.last()) {
                                        nest++
                                    }
                                    k--
                                }
                                // After either search, k holds the opener and s holds the closer.
                                s = e
                            }
                            if (foundOpening && foundClosing) {
                                if (bracket.equals("{}")) {
                                    activity.binding.lineNumber.setBlockRange(
                                        activity.codeEditorView.text.subSequence(
                                            0,
                                            k
                                        ).toString().split("\n").size,
                                        activity.codeEditorView.text.subSequence(0, s)
                                            .toString().split("\n").size
                                    )
                                }

                                // White for the dark theme, black otherwise; Color.rgb rebuilds it
                                // from its channels as an opaque color.
                                val boldColor: Int = if (activity.darkTheme) Color.WHITE else Color.BLACK

                                val red: Int = Color.red(boldColor)
                                val green: Int = Color.green(boldColor)
                                val blue: Int = Color.blue(boldColor)

                                // Each bracket gets a one-character ParenthesisSpan and a bold
                                // StyleSpan, which are exactly the spans the cleanup above removes
                                // on the next collapsed caret event.
                                activity.codeEditorView.text.setSpan(
                                    ParenthesisSpan(Color.rgb(red, green, blue)),
                                    k, k + 1,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                activity.codeEditorView.text.setSpan(
                                    ParenthesisSpan(Color.rgb(red, green, blue)),
                                    s, s + 1,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )

                                activity.codeEditorView.text.setSpan(
                                    StyleSpan(BOLD),
                                    k, k + 1,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                activity.codeEditorView.text.setSpan(
                                    StyleSpan(BOLD),
                                    s, s + 1,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                            }
                        }
                    }
                }
                // While search or replace is shown, a range selection or a caret at searcher.left
                // leaves it open; any other caret move calls onBackPressed.
                if (activity.searchVisible || activity.replaceVisible) {
                    if (start != end) {
                        return Unit
                    } else if (start == activity.searcher.left) {
                        return Unit
                    } else {
                        activity.onBackPressed()
                    }
                }
                return Unit
            }
            // The first argument is the status text; the second says whether to uncheck the server
            // switch. Both changes are posted, so the views are updated on the UI thread whatever
            // thread calls this.
            1 -> {
                val string = startOrActive as String
                val boolean = endOrShown as Boolean
                val fragment = target as SocketConnectionSettingsFragment
                fragment.binding.txtState.post {
                    fragment.binding.txtState.text = string
                }
                if (boolean) {
                    fragment.binding.switOpenSocketServer.post {
                        fragment.binding.switOpenSocketServer.isChecked = false
                    }
                }
                return Unit
            }
            else -> {
                // The target must be a Function2 and the first argument an Int; both are passed
                // on, and the second argument is returned in place of the wrapped call's result.
                val code = startOrActive as Int
                val value = endOrShown
                @Suppress("UNCHECKED_CAST")
                val function = target as Function2<Any?, Any?, Any?>
                function.invoke(code, value)
                return value
            }
        }
    }
}
