package com.velvilin.renletor.application.activity.editor

/**
 * One highlighted range of the script, found by ScriptVisitor: start inclusive, end exclusive.
 */
class ScriptToken() {
    var type = Type.NAME
    var start = 0
    var end = 0

    constructor(start: Int, end: Int, type: Type) : this() {
        this.start = start
        this.end = end
        this.type = type
    }

    enum class Type {
        KEYWORD, STRING, REGEXP, NUMBER, COMMENT, DOC, PARAMETER, FUNCTION_NAME, OBJECT_NAME, NAME
    }
}
