package app.misc;

import com.google.common.escape.CharEscaper;

public final class ArrayCharEscaper extends CharEscaper {

    @Override
    public final String escape(String s) {
        int slen = s.length();
        for (int index = 0; index < slen; index++) {
            char c = s.charAt(index);
            // Characters at or beyond the table length never need escaping. The first character
            // that has a replacement hands the rest of the work to escapeSlow, starting at that
            // index.
            if (c < escapeTable.length && escapeTable[c] != null) {
                return escapeSlow(s, index);
            }
        }
        return s;
    }


    public final char[][] escapeTable;

    // Size of the table.
    public final int tableSize;

    /**
     * Instantiates a new array-backed character escaper map.
     *
     * @param escapeTable an array of replacement character arrays, indexed by character
     *        value.
     */
    public ArrayCharEscaper(char[][] escapeTable) {

        this.escapeTable = escapeTable;
        this.tableSize = escapeTable.length;
    }

    @Override
    public final char[] escape(char c) {
        // A null result means the character is left unchanged, both beyond the table and for empty
        // slots.
        if (c < tableSize) {
            return escapeTable[c];
        } else {
            return null;
        }
    }
}
