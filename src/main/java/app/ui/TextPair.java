/*
 * Holds two CharSequences and an int position in final fields, stored without checks.
 */
package app.ui;

public final class TextPair {
    public final CharSequence first;
    public final CharSequence second;
    public final int position;

    public TextPair(CharSequence first, CharSequence second, int position) {
        this.position = position;
        this.first = first;
        this.second = second;
    }
}
