/*
 * Matches a backslash, the letter u and exactly four hex digits.
 */
package app.strictmode;

import java.util.regex.Pattern;

public abstract class UnicodeEscapes {
    public static final Pattern unicodeEscapePattern = Pattern.compile("\\\\u[0-9a-fA-F]{4}");
}
