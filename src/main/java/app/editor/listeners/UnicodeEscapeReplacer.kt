package app.editor.listeners

/**
 * Beautify's replacement for a `\uXXXX` escape (the pattern of app.strictmode.UnicodeEscapes, with
 * the hex digits as group 1): the character it stands for.
 */
class UnicodeEscapeReplacer(val kind: Int) : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence = match.groupValues[1].toInt(16).toChar().toString()
}
