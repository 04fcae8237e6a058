/*
 * Holds one color integer per syntax category, with defaults; regex defaults to the string color,
 * while parameter and function default to zero.
 */
package com.velvilin.renletor.application.activity.editor

data class SyntaxColors(
    val type: Int = 0x859900,
    val keyword: Int = 0x268bd2,
    val literal: Int = 0x269186,
    val comment: Int = 0x93a1a1,
    val string: Int = 0x269186,
    val punctuation: Int = 0x586e75,
    val plain: Int = 0x586e75,
    val tag: Int = 0x859900,
    val declaration: Int = 0x268bd2,
    val attrName: Int = 0x268bd2,
    val attrValue: Int = 0x269186,
    val doc: Int = 0x87c120,
    val parameter: Int = 0,
    val regex: Int = string,
    val function: Int = 0,
)
