/*
 * Clickable span for one Rhino parse problem. A click loads the problem's range and labelled
 * message into the activity's error popup and shows it anchored to spaceTop, and the span draws
 * without an underline.
 */
package com.velvilin.renletor.application.activity.editor

import android.annotation.SuppressLint
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import org.mozilla.javascript.ast.ParseProblem

class ProblemClickSpan(val problem: ParseProblem, val activity: ScriptEditorActivity) : ClickableSpan() {
    @SuppressLint("InflateParams")
    override fun onClick(widget: View) {
        // Every type other than Error, not only Warning, gets the "Warning: " label.
        val type = when (problem.type) {
            ParseProblem.Type.Error -> "Error: "
            else -> "Warning: "
        }
        // The end offset is start plus length. The message is set before show so the popup
        // displays this problem's text.
        activity.errorPopup.setMessageAt(
            problem.fileOffset,
            problem.length + problem.fileOffset,
            type + problem.message
        )
        activity.errorPopup.show(
            problem.fileOffset,
            problem.length + problem.fileOffset,
            activity.binding.spaceTop
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
