/*
 * Orders Rhino parse problems by type, reversing the enum's natural order by comparing o2 before
 * o1.
 */
package com.velvilin.renletor.application.activity.editor

import org.mozilla.javascript.ast.ParseProblem

class ProblemDescendingComparator : Comparator<ParseProblem> {
    override fun compare(o1: ParseProblem, o2: ParseProblem): Int {
        return compareValues(o2.type, o1.type)
    }
}
