package com.velvilin.renletor.application.activity.editor

/**
 * The editor's syntax colours (0xRRGGBB) for dark and light themes; numbers take numColor.
 */
enum class ColorTheme(val syntaxColors: SyntaxColors, val numColor: Int) {
    DARCULA(
        SyntaxColors(
            keyword = 0xcc7832, literal = 0x9876aa, comment = 0x808080, string = 0x6a8759,
            doc = 0x629755, parameter = 0xa9b7c6, regex = 0x6a8759, function = 0xffc66d
        ),
        0x6897bb
    ),
    SOLARIZED_LIGHT(SyntaxColors(), 0xd33682)
}
